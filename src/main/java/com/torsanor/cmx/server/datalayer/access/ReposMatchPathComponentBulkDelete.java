package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Provides support for performing a bulk delete of multiple 
 * persistent MatchPathComponent data objects in a single SQL statement.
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
public class ReposMatchPathComponentBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * The objectType argument is passed to the adapter, but getDataObjectType below always reports
     * MATCH_PATH_COMPONENT whatever was passed.
     */
    public ReposMatchPathComponentBulkDelete(DataObjectType objectType)
    {
        super(objectType);
    }

    @Override
    public DataObjectType getDataObjectType()
    {
        return DataObjectType.MATCH_PATH_COMPONENT;
    }

    private static Logger log = Logger.getLogger(ReposMatchPathComponentBulkDelete.class);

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
        deleteTypeBuilder.setTableToDeleteFrom("C_REPOS_MATCH_PATH_COMPONENT");

        // Set where clause of the delete statement.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_PATH_COMPONENT");
        // The primary table must be set before the WHERE clause is built so criteria columns
        // resolve against C_REPOS_MATCH_PATH_COMPONENT.
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteTypeBuilder.getWhereClause());
        

        log.debug("Bulk Delete Statement: " + deleteTypeBuilder.getSqlStatement());

        // The SQL text is read from the builder after the WHERE clause is filled in, so the logged
        // and prepared statements match.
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
            // A close failure is only logged, so it never masks an exception thrown by execute or
            // binding.
            try
            {
                stmt.close();
            }
            catch (SQLException cursorCloseException)
            {
                log.warn("Unable to close statement for MATCH_PATH_COMPONENT bulk delete.", cursorCloseException);
            }
        }
    }
}
