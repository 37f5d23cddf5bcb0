package com.torsanor.cmx.server.datalayer.access.queries.constraint;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves information about certain key constraints specified by their row ids.
 */
public class QueryCriteriaKeyConstraint
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {

    private String[] keyConstraintRowIds;

    /** Creates information on query criteria with constraint row ids */
    public QueryCriteriaKeyConstraint(String keyConstraintRowId) {
        // A single id is still stored as a one-element array, so constructQuery takes the equality
        // branch for it.
        keyConstraintRowIds = new String[] { keyConstraintRowId };
    }

    /** Creates information on query criteria with constraint row ids */
    public QueryCriteriaKeyConstraint(String[] keyConstraintRowIds) {
        // The array is copied, so later changes to the caller's array do not alter the criteria.
        this.keyConstraintRowIds = new String[keyConstraintRowIds.length];
        System.arraycopy(keyConstraintRowIds, 0, this.keyConstraintRowIds, 0, keyConstraintRowIds.length);
    }

    /** Modifies the select statement: WHERE ROWID_KEY_CONSTRAINT = keyConstraintRowIds[0], or IN (keyConstraintRowIds) for several ids */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
        // Exactly one id gives an equality test and any other count gives IN. An empty array
        // therefore reaches addInComparison with no values.
        if (keyConstraintRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_KEY_CONSTRAINT"),
                                                      ComparisonOperator.EQUALS,
                                                      keyConstraintRowIds[0]);
        } else {
            whereClause.addInComparison(new SimpleColumn("ROWID_KEY_CONSTRAINT"), keyConstraintRowIds);
        }
    }

}
