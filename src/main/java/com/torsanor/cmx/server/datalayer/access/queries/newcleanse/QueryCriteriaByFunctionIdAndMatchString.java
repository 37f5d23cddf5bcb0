/*
 * Selects cleanse rows that match both a cleanse function rowid and an exact match string. The
 * rowid is padded to 14 characters before it is compared. The statement-level method only
 * delegates to the WHERE-clause method.
 */
package com.torsanor.cmx.server.datalayer.access.queries.newcleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This is a QueryCriteria object that selects rows matching a
 * listRowid and matchString combination.
 */
public class QueryCriteriaByFunctionIdAndMatchString
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{

    // Data members

    private String listRowid;
    /**
     * Compared for exact equality, so case and surrounding spaces must match as stored.
     */
    private String matchString;

    // Constructors

    public QueryCriteriaByFunctionIdAndMatchString(String listRowid,
                                                   String matchString)
    {
        // Stored unpadded; the padding is applied each time the query is built.
        this.listRowid = listRowid;
        this.matchString = matchString;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // The rowid goes through StringUtil.pad with a length of 14, and the padded value is what
        // gets compared with ROWID_CL_FUNCTION, so a caller can pass a shorter rowid.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CL_FUNCTION"),
                                                  ComparisonOperator.EQUALS,
                                                  StringUtil.pad(listRowid, 14));
                                                  
        whereClause.addLogicalOperator(LogicalOperator.AND);

        // Uses a plain string comparison, not the primary-key comparison used for the rowid above.
        whereClause.addStringComparison(new SimpleColumn("MATCH_STRING"),
                                        ComparisonOperator.EQUALS,
                                        matchString);
    }

}
