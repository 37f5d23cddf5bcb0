/*
 * Builds a select that traces the merges of one original record. Its xref rows are joined to the
 * merge history on ORIG_ROWID_OBJECT = SRC_ROWID_OBJECT, which yields SOURCE, TARGET, the merge
 * operation id and the merge date; left joins to the rule and match set tables add RULE_NO and
 * MATCH_SET_NAME. Unlike the other criteria here, the filter is built inside
 * constructQuery(SelectStatementBuilder), and the WhereClause overload adds nothing, so that
 * overload on its own gives no filter while bindParameters still binds one value. Only merges
 * whose UNMERGE_DATE is null are kept.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is to be used to provide 'where' clauses to the SQL select
 * statement to get details for rows of interest in the xref and merge history
 * tables. @see constructQuery(SelectStatementBuilder selectStatementToModify)
 * 
 * 
 */
public class QueryCriteriaGetRuleXref extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    /**
     * Bare base object name; the XREF and MERGE_HISTORY suffixes are appended to it.
     */
    private final String baseObject;

    /**
     * Original rowid, bound as a string to the only placeholder.
     */
    private final String rowidObject;

    /**
     * Constructor
     * 
     * @param baseObject
     *            base object to query
     * @param rowidObject
     *            rowid of incoming record to find matches for
     */
    public QueryCriteriaGetRuleXref(String baseObject, String rowidObject) {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
     * #constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Both table names are needed because columns come from each and the join links them.
        String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
        String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();

        // SOURCE is the xref's ORIG_ROWID_OBJECT, which the where clause pins to the bound value.
        selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName,
                        "ORIG_ROWID_OBJECT", "SOURCE"));
        // TARGET is the record the source was merged into, read from the merge history row.
        selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName,
                        "TGT_ROWID_OBJECT", "TARGET"));
        selectStatementToModify.addToSelectList(new SimpleColumn(
                        "C_REPOS_MATCH_SET",
                        "MATCH_SET_NAME"));
        selectStatementToModify.addToSelectList(new SimpleColumn(
                        "C_REPOS_MATCH_RULE", "RULE_NO"));
        // The merge operation id and date are returned per row, which tells apart several merges
        // of the same source.
        selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName,
                        "MERGE_OPERATION_ID"));
        selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName,
                        "MERGE_DATE"));
        // Inner join: xref rows with no merge history are dropped, and one xref row yields one
        // result row per matching history row.
        selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(xrefTableName), new Table(
                        hmrgTableName), new SimpleColumn(xrefTableName,
                        "ORIG_ROWID_OBJECT"), new SimpleColumn(hmrgTableName,
                        "SRC_ROWID_OBJECT")));
        // Left outer join: history rows whose rule is missing, for example a null
        // ROWID_MATCH_RULE, stay in the result with a null RULE_NO.
        selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(hmrgTableName), new Table(
                        "C_REPOS_MATCH_RULE"), new SimpleColumn(hmrgTableName,
                        "ROWID_MATCH_RULE"), new SimpleColumn(
                        "C_REPOS_MATCH_RULE", "ROWID_MATCH_RULE")));
        // This join is also left outer, so rows kept without a rule are not lost here; their
        // MATCH_SET_NAME is null.
        selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(
                        "C_REPOS_MATCH_RULE"), new Table(
                        "C_REPOS_MATCH_SET"), new SimpleColumn(
                        "C_REPOS_MATCH_RULE", "ROWID_MATCH_SET"),
                        new SimpleColumn("C_REPOS_MATCH_SET",
                                        "ROWID_MATCH_SET")));

        // The filter reads ORIG_ROWID_OBJECT = ? AND UNMERGE_DATE IS NULL; the AND operator must
        // sit between the two terms.
        WhereClause where = selectStatementToModify.getWhereClause();
        where.addBoundComparison(new SimpleColumn(xrefTableName, "ORIG_ROWID_OBJECT"),
                        ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);
        where.addIsNull(new SimpleColumn(hmrgTableName, "UNMERGE_DATE"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#
     * constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause where) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#
     * bindParameters(java.sql.PreparedStatement)
     */
    @Override
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // IS NULL takes no parameter, so index 1 is the ORIG_ROWID_OBJECT comparison.
        ps.setString(1, rowidObject);
    }

}
