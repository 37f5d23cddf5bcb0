/*
 * Deletes, in one statement, every row of C_REPOS_HM_COL_PKG that matches the criteria held by the
 * base adapter. commit builds the DELETE through the given factory, names the table as the
 * criteria's primary table, lets the criteria builder write the WHERE clause, binds parameters
 * when the criteria supports binding, executes, and closes the statement in every case.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * DataObjectBulkProcess that deletes the rows of C_REPOS_HM_COL_PKG matching the query criteria.
 * </p>
 * 
 */
public class ReposHmColumnPackageBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    public ReposHmColumnPackageBulkDelete(DataObjectType type)
    {
        super(type);
    }
    
    public DataObjectType getDataObjectType()
    {
        // Returns HM_COLUMN_PACKAGE regardless of the type given to the constructor.
        return DataObjectType.HM_COLUMN_PACKAGE;
    }
    
    private static Logger log = Logger.getLogger( ReposHmColumnPackageBulkDelete.class );
    
    public void commit(Connection connection, SqlBuilderFactory builderFactory)
        throws SQLException
    {
        // Start constructing the delete statement
        DeleteStatementBuilder sql = builderFactory.createDeleteStatementBuilder();
        sql.setTableToDeleteFrom( "C_REPOS_HM_COL_PKG" );
        // Set before the WHERE clause is built so the criteria builder works against this table.
        getQueryCriteriaDetails().setPrimaryTable( "C_REPOS_HM_COL_PKG" );
        
        // Construct the where clause from the criteria passed in to this object
        getQueryCriteriaBuilderForDatabase().constructQuery( sql.getWhereClause() );
        
        // Execute the statements on the connection passed in.
        log.debug( "Bulk Delete Statement: " + sql.getSqlStatement() );
        PreparedStatement statement = connection.prepareStatement( sql.getSqlStatement() );
        try
        {
            // The statement is prepared only after the WHERE clause is complete, so binding here
            // matches its placeholders; other criteria need no binding.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters( statement );
            
            statement.execute();
        }
        finally
        {
            try
            {
                statement.close();
            }
            catch (SQLException exc)
            {
                // A close failure is only logged, so it never replaces an exception from binding
                // or execution.
                log.warn( "Unable to close statement for HM_COLUMN_PACKAGE bulk delete.", exc );
            }
        }
    }
}
