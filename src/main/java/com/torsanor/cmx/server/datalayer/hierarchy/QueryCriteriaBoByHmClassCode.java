/*
 * Adds joins and filters to a caller's select statement so that it returns the C_REPOS_TABLE rows
 * attached to the active node type with the given class code. The join path runs from
 * C_RBO_BO_CLASS through C_REPOS_HM_NODE and C_REPOS_HM_NODE_OBJECT to C_REPOS_TABLE. Only tables
 * flagged with HM_IND 1 are kept. Only the SelectStatementBuilder overload works; the WhereClause
 * overload throws.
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
 * Query criteria for viewing all of the data table(s) that a node type is
 * attached to in the hierarchy manager.
 */
public class QueryCriteriaBoByHmClassCode
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    public static final String BO_CLASS = "C_RBO_BO_CLASS";
    public static final String HM_NODE = "C_REPOS_HM_NODE";
    public static final String HM_NODE_OBJECT = "C_REPOS_HM_NODE_OBJECT";
    public static final String TABLE = "C_REPOS_TABLE";
    public static final String RNO = "ROWID_NODE_OBJECT";
    public static final String RNT = "ROWID_NODE_TYPE";
    public static final String RO = "ROWID_OBJECT";
    public static final String RT = "ROWID_TABLE";
    public static final String BCC = "BO_CLASS_CODE";
    public static final String HI = "HM_IND";
    public static final String AI = "ACTIVE_IND";

    /**
     * The node type code is stored as given and compared as a string literal against BO_CLASS_CODE
     * when the query is built.
     */
    private String hmClassCode;


    /**
     * Constructor used to select a node type by its code.
     */
    public QueryCriteriaBoByHmClassCode(String hmClassCode)
    {
        this.hmClassCode = hmClassCode;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // C_REPOS_TABLE is not added here, so the statement passed in must already name it in its
        // FROM list, or the ROWID_TABLE join below refers to an unknown table.
        selectStatementToModify.addToFromList(BO_CLASS);
        selectStatementToModify.addToFromList(HM_NODE);
        selectStatementToModify.addToFromList(HM_NODE_OBJECT);

        // Each comparison is followed by an AND before the next one, and no AND follows the last,
        // so anyone adding or removing a condition must keep that pairing intact.
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(BO_CLASS, RO),
            ComparisonOperator.EQUALS,
            new SimpleColumn(HM_NODE, RNT));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // This links each node to its node object, and the next comparison links that object to
        // its table, which completes the path from node type to table.
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(HM_NODE, RNO),
            ComparisonOperator.EQUALS,
            new SimpleColumn(HM_NODE_OBJECT, RNO));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(HM_NODE_OBJECT, RT),
            ComparisonOperator.EQUALS,
            new SimpleColumn(TABLE, RT));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // bo_class.bo_class_code = <node type code>
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(BO_CLASS, BCC),
            ComparisonOperator.EQUALS,
            this.hmClassCode);
        // Both flag tests below compare against 1, so under SQL rules a row whose flag is null or
        // any other value is excluded.
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // and C_REPOS_TABLE.HM_IND = 1
        selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn(TABLE, HI),
            ComparisonOperator.EQUALS,
            "1");
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        // and C_RBO_BO_CLASS.ACTIVE_IND = 1
        selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn(BO_CLASS, AI),
            ComparisonOperator.EQUALS,
            "1");
    }

    /**
     * This overload always throws UnsupportedOperationException, so callers must pass a
     * SelectStatementBuilder instead.
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");

    }
}
