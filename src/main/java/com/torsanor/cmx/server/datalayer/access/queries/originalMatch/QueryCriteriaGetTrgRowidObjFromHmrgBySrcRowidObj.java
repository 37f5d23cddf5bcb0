/*
 * Builds a select on the base object's merge history table that returns TGT_ROWID_OBJECT as PARENT
 * for rows whose SRC_ROWID_OBJECT equals a bound rowid and whose UNMERGE_DATE is null.
 * constructQuery(SelectStatementBuilder) adds the table and the column, then delegates to the
 * where overload for the filter. bindParameters then fills that filter's single placeholder with
 * the stored rowid.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * selects the parent record for a given source record from the merge history table,
 * ignoring unmerged entries
 * 
 */
public class QueryCriteriaGetTrgRowidObjFromHmrgBySrcRowidObj extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    /**
     * Bare base object name; the MERGE_HISTORY suffix is appended to it.
     */
    private final String baseObject;

    /**
     * Source rowid, compared with SRC_ROWID_OBJECT and bound as a string.
     */
    private final String rowidObject;

    /**
     * Constructor
     * 
     * @param baseObject
     *            base object to query
     * @param rowidObject
     *            rowid of the source record (src_rowid_object)
     */
    public QueryCriteriaGetTrgRowidObjFromHmrgBySrcRowidObj(String baseObject, String rowidObject) {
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
        // The table is added by name only, so the unqualified columns in the where clause resolve
        // against it.
        selectStatementToModify.addToFromList(baseObject + TableType.MERGE_HISTORY.getTableSuffix());
        // As in the match-table parent query, the result column is aliased PARENT.
        selectStatementToModify.addToSelectList(new SimpleColumn("", "TGT_ROWID_OBJECT", "PARENT"));
        // Delegating keeps both entry points producing the same filter.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause where) {
        where.addBoundComparison(new SimpleColumn("SRC_ROWID_OBJECT"),
                        ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);
        where.addIsNull("UNMERGE_DATE");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(java.sql.PreparedStatement)
     */
    @Override
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Only the SRC_ROWID_OBJECT comparison takes a value, at index 1; for example, binding
        // '42' returns the targets of rows with SRC_ROWID_OBJECT '42' whose UNMERGE_DATE is null.
        ps.setString(1, rowidObject);
    }

}
