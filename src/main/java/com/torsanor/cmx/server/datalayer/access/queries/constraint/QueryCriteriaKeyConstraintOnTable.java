/*
 * Adds conditions that find key constraints involving one table, either as the constraint's table
 * (ROWID_TABLE) or as its parent (ROWID_PARENT_TABLE), optionally narrowed by constraint type and
 * by column. The constructors chain, each adding one optional filter. restrictToConstraintTable
 * and restrictToParentTable choose which side is compared and must be called before
 * constructQuery, because both build methods read the flags at build time. The
 * SelectStatementBuilder form first writes the table and type conditions through the WhereClause
 * form, then adds C_REPOS_KEY_CONSTRAINT_COL and a column test shaped like the table test.
 */
package com.torsanor.cmx.server.datalayer.access.queries.constraint;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves information about key constraints related to a table.  The table is specified
 * by its ROWID_TABLE.
 */
public class QueryCriteriaKeyConstraintOnTable
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {

    private String tableRowId;
    /**
     * Null means no KEY_TYPE_STR condition is added.
     */
    private ConstraintType constraintType = null;
    /**
     * Null means no column condition; only the SelectStatementBuilder form applies it, because it
     * needs an extra table in the from list.
     */
    private String columnRowId = null;
    /**
     * When both flags are false, both sides are compared and joined with OR; when one is true, the
     * other side's comparison is left out. The restrict methods never leave both true.
     */
    private boolean restrictToConstraintTable = false;
    private boolean restrictToParentTable = false;
    
    /** Creates query criteria with the table row id provided */
    public QueryCriteriaKeyConstraintOnTable(String tableRowId) {
        this.tableRowId = tableRowId;
    }

    /** Creates query criteria with the table row id and constraint type provided */
    public QueryCriteriaKeyConstraintOnTable(String tableRowId, ConstraintType constraintType) {
        // Chains to the one-argument constructor so tableRowId is set in one place.
        this(tableRowId);
        this.constraintType = constraintType;
    }
    
    /** Creates query criteria with the table row id, column row id and constraint type provided */
    public QueryCriteriaKeyConstraintOnTable(String tableRowId, String columnRowId, 
                                             ConstraintType constraintType) {
        this(tableRowId, constraintType);
        this.columnRowId = columnRowId;
    }
    
    /** Modifies the select statement:
     * WHERE (ROWID_TABLE = tableRowId OR ROWID_PARENT_TABLE = tableRowId)
     * AND KEY_TYPE_STR = constraintType, optionally restricted to the column columnRowId */
    
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The table and type conditions go in first, so the brackets added below wrap all of them.
        constructQuery(selectStatementToModify.getWhereClause());
        if (columnRowId != null) {
            // The join condition below qualifies columns with C_REPOS_KEY_CONSTRAINT, so the
            // statement's from list must already hold that table under that name.
            selectStatementToModify.addToFromList("C_REPOS_KEY_CONSTRAINT_COL");
            WhereClause whereClause = selectStatementToModify.getWhereClause();
            // Bracketing is needed because the table test may contain OR; without it "A OR B AND
            // C" would read as "A OR (B AND C)" and the column join would bind to only one side.
            whereClause.encloseWithBrackets();
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("C_REPOS_KEY_CONSTRAINT", "ROWID_KEY_CONSTRAINT"),
                ComparisonOperator.EQUALS,
                new SimpleColumn("C_REPOS_KEY_CONSTRAINT_COL", "ROWID_KEY_CONSTRAINT"));
            whereClause.addLogicalOperator(LogicalOperator.AND);
            // With both flags false the result is (ROWID_COLUMN = c OR ROWID_PARENT_COLUMN = c);
            // restrictToConstraintTable leaves only the first and restrictToParentTable only the
            // second.
            whereClause.addOpenBracket();
            if (!restrictToParentTable) {
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_COLUMN"),
                                                          ComparisonOperator.EQUALS,
                                                          columnRowId);
            }
            if (!restrictToConstraintTable) {
                // OR is written only when the ROWID_COLUMN comparison above was written, so the
                // bracket never opens with a dangling operator.
                if (!restrictToParentTable)
                    whereClause.addLogicalOperator(LogicalOperator.OR);
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT_COLUMN"),
                                                          ComparisonOperator.EQUALS,
                                                          columnRowId);
            }            
            whereClause.addCloseBracket();
        }
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
        // Trace for table t1 with no restriction and type code X: ROWID_TABLE = t1 OR
        // ROWID_PARENT_TABLE = t1, which the type step turns into (ROWID_TABLE = t1 OR
        // ROWID_PARENT_TABLE = t1) AND KEY_TYPE_STR = X.
        if (!restrictToParentTable) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"),
                                                  ComparisonOperator.EQUALS,
                                                  tableRowId);
        }
        if (!restrictToConstraintTable) {
            if (!restrictToParentTable)
                whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT_TABLE"),
                                                  ComparisonOperator.EQUALS,
                                                  tableRowId);
        }
        // The type condition is compared through its code string, and the brackets keep it
        // applying to both table comparisons.
        if (constraintType != null) {
            whereClause.encloseWithBrackets();
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("KEY_TYPE_STR"),
                                                      ComparisonOperator.EQUALS,
                                                      constraintType.getCode());
        }
    }
    
    /**
     * Only one restriction holds at a time, so the later of these two calls wins.
     */
    public void restrictToConstraintTable() {
        this.restrictToConstraintTable = true;
        this.restrictToParentTable = false;
    }
    
    public void restrictToParentTable() {
        this.restrictToParentTable = true;
        this.restrictToConstraintTable = false;
    }
    
}
