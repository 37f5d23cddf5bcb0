/*
 * Builds a select on the base object's match table (base name plus the MATCHED suffix) that
 * returns one PARENT column for each row whose ROWID_OBJECT equals a given rowid.
 * constructQuery(SelectStatementBuilder) adds the table and the column, then hands the where
 * clause to the other overload, which adds one bound equality. bindParameters then fills that
 * placeholder with the stored rowid, so it must run on the statement prepared from the SQL built
 * here.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * selects the parent records for a given incoming record from the mtch table
 * 
 */
public class QueryCriteriaGetParentFromMatch extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    /**
     * Bare base object name; the MATCHED table suffix is appended to it when the query is built.
     */
    private final String baseObject;

    /**
     * Value bound to the single placeholder, passed as a string through setString.
     */
    private final String rowidObject;

    /**
     * Constructor
     * 
     * @param baseObject
     *            base object to query
     * @param rowidObject
     *            rowid of incoming record
     */
    public QueryCriteriaGetParentFromMatch(String baseObject, String rowidObject) {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The table is added by name only, so the unqualified columns below resolve against this
        // one table.
        selectStatementToModify.addToFromList(baseObject + TableType.MATCHED.getTableSuffix());
        // PARENT takes ORIG_ROWID_OBJECT_MATCHED when it is non-null and otherwise
        // ROWID_OBJECT_MATCHED; for example (null, '12') gives '12' and ('7', '12') gives '7'.
        selectStatementToModify.addToSelectList(new SystemColumn(
                        "COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED)", "PARENT"));
        // Delegating keeps both entry points producing the same ROWID_OBJECT condition.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause where) {
        where.addBoundComparison(new SimpleColumn("ROWID_OBJECT"),
                ComparisonOperator.EQUALS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(java.sql.PreparedStatement)
     */
    @Override
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Index 1 is the one placeholder this class adds, the ROWID_OBJECT comparison.
        ps.setString(1, rowidObject);
    }

}
