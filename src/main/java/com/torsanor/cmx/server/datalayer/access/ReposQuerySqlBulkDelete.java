/*
 * Deletes, with one SQL statement, every row of C_REPOS_QUERY_SQL that matches the inherited query
 * criteria. commit first names the primary table in the criteria details, then builds the WHERE
 * clause from the criteria. It binds parameters only when the criteria also implement
 * QueryCriteriaBoundParameters, runs the statement, and always closes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposQuerySqlBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase{

    public ReposQuerySqlBulkDelete(DataObjectType objectType) {
        super(objectType);
    }

    /**
     * Returns QUERY_SQL for every instance, whatever type was passed to the constructor.
     */
    public DataObjectType getDataObjectType() {
        return DataObjectType.QUERY_SQL;
    }

    private static Logger log =  Logger.getLogger(
            ReposQuerySqlBulkDelete.class);
    
    public void commit(Connection conn, SqlBuilderFactory builderFactory) throws SQLException {
        DeleteStatementBuilder stmt = builderFactory.createDeleteStatementBuilder();
        stmt.setTableToDeleteFrom("C_REPOS_QUERY_SQL");
        
        // The primary table is set in the criteria details before the WHERE clause is built from
        // them.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_QUERY_SQL");
        getQueryCriteriaBuilderForDatabase().constructQuery(stmt.getWhereClause());
        log.debug("Bulk Delete Statement: " + stmt.getSqlStatement());
        PreparedStatement statement = conn.prepareStatement(stmt.getSqlStatement());        
        try {
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
            }
            statement.execute();
        } finally {
            // A failure to close is logged as a warning and not thrown, so any exception from
            // execute still reaches the caller.
            try {
                statement.close();
            } catch(SQLException e) {
                log.warn("Unable to close statement for QUERY_SQL bulk delete.", e);
            }
        }
    }
    
}
