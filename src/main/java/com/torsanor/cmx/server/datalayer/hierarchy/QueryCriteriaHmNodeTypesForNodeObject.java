/*
 * Narrows a select on C_RBO_BO_CLASS to the active node types linked to one node object, ordered
 * by BO_CLASS_CODE. It joins C_REPOS_HM_NODE on ROWID_NODE_TYPE and filters that table's
 * ROWID_NODE_OBJECT by the given rowid. Only the SelectStatementBuilder overload is usable.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query hierarchy node types for a specified node object.
 */
public class QueryCriteriaHmNodeTypesForNodeObject
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    public static final String BO_CLASS = "C_RBO_BO_CLASS";
    public static final String HM_NODE = "C_REPOS_HM_NODE";
    public static final String RNO = "ROWID_NODE_OBJECT";
    public static final String RNT = "ROWID_NODE_TYPE";
    public static final String RO = "ROWID_OBJECT";
    public static final String BCC = "BO_CLASS_CODE";
    public static final String AI = "ACTIVE_IND";

    private String nodeObjectRowid;

    public QueryCriteriaHmNodeTypesForNodeObject(String nodeObjectRowid)
    {
        this.nodeObjectRowid = nodeObjectRowid;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only C_REPOS_HM_NODE is added, so C_RBO_BO_CLASS must already be in the caller's FROM
        // list for the join condition below to resolve.
        selectStatementToModify.addToFromList(HM_NODE);

        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(BO_CLASS, RO),
            ComparisonOperator.EQUALS,
            new SimpleColumn(HM_NODE, RNT));

        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // The rowid is compared as a string literal, and a node type appears once per matching
        // C_REPOS_HM_NODE row, so duplicate links in that table give duplicate result rows.
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(HM_NODE, RNO),
            ComparisonOperator.EQUALS,
            nodeObjectRowid);

        // only get the active node types
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // The type is kept only when ACTIVE_IND equals 1; a null or any other value excludes it.
        selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn(BO_CLASS, AI),
            ComparisonOperator.EQUALS, "1");

        // order by the node type code
        selectStatementToModify.addOrderByAscending(new SimpleColumn(BO_CLASS, BCC));
    }

    /**
     * This always throws UnsupportedOperationException.
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
