package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Provides support for performing a bulk delete of multiple 
 * persistent MatchPathComponentFilter data objects in a single SQL statement.
 * <p>
 * You will use the setQueryCriteria method from the
 * {@link DataObjectBulkProcess} interface to identify the DataObject objects
 * to delete.
 * </p>
 *  
 * @see DataAccessObjectBulkProcess
 * @see DataObjectBulkUpdateProcess
 * @see DataObjectBulkInsertProcess
 * 
 */
public class ReposMatchPathComponentFilterBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * The objectType argument reaches the adapter, but getDataObjectType always reports
     * MATCH_PATH_COMPONENT_FILTER regardless.
     */
    public ReposMatchPathComponentFilterBulkDelete(DataObjectType objectType)
    {
        super(objectType);
    }

    @Override
    public DataObjectType getDataObjectType()
    {
        return DataObjectType.MATCH_PATH_COMPONENT_FILTER;
    }

    private static Logger log = Logger.getLogger(ReposMatchPathComponentFilterBulkDelete.class);

    /**
     * Performs the actual delete.
     * @param conn Database connection to use to with the delete.
     * @param sqlBuilderFactory Builder factory used to create SQL builders in a database specific manner.
     */
    @Override
    public void commit(Connection conn, SqlBuilderFactory sqlBuilderFactory) throws SQLException
    {
        // Setup the main SQL delete query to be run.
        DeleteStatementBuilder deleteTypeBuilder;
        deleteTypeBuilder = sqlBuilderFactory.createDeleteStatementBuilder();
        deleteTypeBuilder.setTableToDeleteFrom("C_REPOS_MATCH_PATH_COMP_FILTER");

        // Set where clause of the delete statement.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_PATH_COMP_FILTER");
        // The primary table is set first so the WHERE clause is built against
        // C_REPOS_MATCH_PATH_COMP_FILTER, the shortened table name used here.
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteTypeBuilder.getWhereClause());
        
        log.debug("Bulk Delete Statement: " + deleteTypeBuilder.getSqlStatement());

        // Statement text is taken after the WHERE clause is complete, so parameter markers line up
        // with the bound criteria values.
        PreparedStatement stmt = conn.prepareStatement(deleteTypeBuilder.getSqlStatement());
        try
        {
            // Bind the query criteria parameters, if any, to the statement.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(stmt);

            // Execute the main SQL delete statement.
            stmt.execute();
        }
        finally
        {
            // A close failure is only logged so that it cannot replace an earlier exception from
            // binding or execute.
            try
            {
                stmt.close();
            }
            catch (SQLException cursorCloseException)
            {
                log.warn("Unable to close statement for MATCH_PATH_COMPONENT_FILTER bulk delete.", cursorCloseException);
            }
        }
    }
}
