/*
 * Builds a select that lists, for one incoming row of the base object's match table, each matched
 * pair together with the rule number and match set name that produced it. The match table is
 * inner-joined to C_REPOS_MATCH_RULE on ROWID_MATCH_RULE, and that table is inner-joined to
 * C_REPOS_MATCH_SET on ROWID_MATCH_SET. The where overload restricts the match table's
 * ROWID_OBJECT to one bound value, which bindParameters fills. Because both joins are inner, a
 * match row with no rule, or whose rule has no set, is dropped rather than returned with nulls.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is to be used to provide 'where' clauses to the SQL select
 * statement to get details for rows of interest in the _mtch table. @see
 * constructQuery(SelectStatementBuilder selectStatementToModify)
 * 
 * 
 */

public class QueryCriteriaGetRuleMatch extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    /**
     * Bare base object name; the MATCHED suffix is appended to it in both constructQuery
     * overloads.
     */
    private final String baseObject;

    /**
     * Rowid bound as a string to placeholder 1.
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
    public QueryCriteriaGetRuleMatch(String baseObject, String rowidObject) {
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
        // Match-table columns are qualified with this name so they stay unambiguous once the
        // repository tables are joined.
        String mtchTableName = baseObject + TableType.MATCHED.getTableSuffix();
        // SOURCE is the incoming record's own rowid, so it equals the bound value in every
        // returned row.
        selectStatementToModify.addToSelectList(new SimpleColumn(mtchTableName,
                "ROWID_OBJECT", "SOURCE"));
        // target falls back to ROWID_OBJECT_MATCHED when ORIG_ROWID_OBJECT_MATCHED is null
        selectStatementToModify.addToSelectList(new SystemColumn("COALESCE("
                + mtchTableName + "."
                + "ORIG_ROWID_OBJECT_MATCHED" + ", "
                + mtchTableName + "."
                + "ROWID_OBJECT_MATCHED" + ")",
                "TARGET"));
        // MATCH_SET_NAME and RULE_NO come from the joined repository tables, not from the match
        // table.
        selectStatementToModify.addToSelectList(new SimpleColumn(
                "C_REPOS_MATCH_SET",
                "MATCH_SET_NAME"));
        selectStatementToModify.addToSelectList(new SimpleColumn(
                "C_REPOS_MATCH_RULE",
                "RULE_NO"));
        // Inner join: a match row whose ROWID_MATCH_RULE has no matching rule row, including a
        // null value, is excluded from the result.
        selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(
                mtchTableName), new Table(
                "C_REPOS_MATCH_RULE"), new SimpleColumn(
                mtchTableName, "ROWID_MATCH_RULE"),
                new SimpleColumn(
                        "C_REPOS_MATCH_RULE",
                        "ROWID_MATCH_RULE")));
        // Second inner join, keyed on the rule's ROWID_MATCH_SET; a rule without a matching set
        // also removes its match rows.
        selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(
                "C_REPOS_MATCH_RULE"), new Table(
                "C_REPOS_MATCH_SET"),
                new SimpleColumn(
                        "C_REPOS_MATCH_RULE",
                        "ROWID_MATCH_SET"),
                new SimpleColumn(
                        "C_REPOS_MATCH_SET",
                        "ROWID_MATCH_SET")));
        // The filter comes from the where overload, so both entry points apply the same condition.
        constructQuery(selectStatementToModify.getWhereClause());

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
        // The table name is derived again here so this overload qualifies ROWID_OBJECT the same
        // way when it is called on its own.
        String mtchTableName = baseObject + TableType.MATCHED.getTableSuffix();
        where.addBoundComparison(new SimpleColumn(mtchTableName,
                "ROWID_OBJECT"),
                ComparisonOperator.EQUALS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#
     * bindParameters(java.sql.PreparedStatement)
     */
    @Override
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Index 1 is the only bound comparison this class adds.
        ps.setString(1, rowidObject);
    }
}
