/*
 * Narrows a select on C_RBO_REL_TYPE to the active relationship types linked to one relationship
 * object, sorted by REL_TYPE_CODE. It joins C_REPOS_HM_RELATIONSHIP on ROWID_REL_TYPE and filters
 * that table by ROWID_RELATIONSHIP_OBJECT. The WHERE clause is built as comparison, AND,
 * comparison, AND, comparison, with nothing placed before the first condition.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaHmRelTypesForRelObject
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private static final String REL_TYPE = "C_RBO_REL_TYPE";
    private static final String HM_REL = "C_REPOS_HM_RELATIONSHIP";
    private static final String RO = "ROWID_OBJECT";
    private static final String RRT = "ROWID_REL_TYPE";
    private static final String RRO = "ROWID_RELATIONSHIP_OBJECT";
    private static final String RTC = "REL_TYPE_CODE";
    private static final String AI = "ACTIVE_IND";

    private String relObjectRowid;

    public QueryCriteriaHmRelTypesForRelObject(String relObjectRowid)
    {
        this.relObjectRowid = relObjectRowid;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // C_RBO_REL_TYPE is not added here, so the statement passed in must already select from
        // it; otherwise the REL_TYPE-qualified columns below do not resolve.
        selectStatementToModify.addToFromList(HM_REL);

        // join relationship type to hierarchy relationship
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(REL_TYPE, RO),
            ComparisonOperator.EQUALS,
            new SimpleColumn(HM_REL, RRT));
        // A relationship type linked more than once to this object appears once per link, because
        // the join is not deduplicated here.
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // get specified relationship object
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(HM_REL, RRO),
            ComparisonOperator.EQUALS,
            relObjectRowid);
        // The final condition keeps only rows whose ACTIVE_IND equals 1, so a null or any other
        // flag value excludes the type.
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // get active relationship types
        selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn(REL_TYPE, AI),
            ComparisonOperator.EQUALS,
            "1");

        // order by the relationship type code
        selectStatementToModify.addOrderByAscending(new SimpleColumn(REL_TYPE, RTC));
    }

    /**
     * This always throws; only the SelectStatementBuilder overload is supported.
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
