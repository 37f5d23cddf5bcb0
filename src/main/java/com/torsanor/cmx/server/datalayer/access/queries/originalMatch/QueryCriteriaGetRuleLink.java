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
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is to be used to provide 'where' clauses to the SQL select
 * statement to get details for rows of interest in the link table. @see
 * constructQuery(SelectStatementBuilder selectStatementToModify)
 * 
 * 
 */
public class QueryCriteriaGetRuleLink extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    private final String baseObject;

    private final String rowidObject;

    /**
     * Constructor
     * 
     * @param baseObject
     *            base object to query
     * @param rowidObject
     *            rowid of incoming record to find matches for
     */
    public QueryCriteriaGetRuleLink(String baseObject, String rowidObject) {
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
        String linkTableName = baseObject + TableType.LINK.getTableSuffix();
        // Every column is qualified with the link table name because the join brings in two
        // repository tables alongside it.
        selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
                        "ROWID_OBJECT", "SOURCE"));
        // TARGET is read straight from ORIG_ROWID_OBJECT_MATCHED with no fallback, unlike the
        // match table query, so it is null wherever that column is null.
        selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
                        "ORIG_ROWID_OBJECT_MATCHED", "TARGET"));
        selectStatementToModify.addToSelectList(new SimpleColumn(
                        "C_REPOS_MATCH_SET",
                        "MATCH_SET_NAME"));
        selectStatementToModify.addToSelectList(new SimpleColumn(
                        "C_REPOS_MATCH_RULE", "RULE_NO"));
        // The left outer join keeps link rows whose ROWID_MATCH_RULE has no rule; RULE_NO is then
        // null for them.
        selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(linkTableName), new Table(
                        "C_REPOS_MATCH_RULE"), new SimpleColumn(linkTableName,
                        "ROWID_MATCH_RULE"), new SimpleColumn(
                        "C_REPOS_MATCH_RULE", "ROWID_MATCH_RULE")));
        // This join to the match set is left outer as well, so the rows the left join above kept
        // without a rule stay, since a null ROWID_MATCH_SET matches nothing; MATCH_SET_NAME is then
        // null for them.
        selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(
                        "C_REPOS_MATCH_RULE"), new Table(
                        "C_REPOS_MATCH_SET"), new SimpleColumn(
                        "C_REPOS_MATCH_RULE", "ROWID_MATCH_SET"),
                        new SimpleColumn("C_REPOS_MATCH_SET",
                                        "ROWID_MATCH_SET")));
        // Adds exactly one bound placeholder, the one bindParameters fills at index 1.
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
        // Despite its name this holds the link table name, which must be the same one used in the
        // select list and joins.
        String mtchTableName = baseObject + TableType.LINK.getTableSuffix();
        where.addBoundComparison(new SimpleColumn(mtchTableName, "ROWID_OBJECT"),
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
        // Fills the only placeholder, the link table ROWID_OBJECT comparison.
        ps.setString(1, rowidObject);
    }
}
