/*
 * Deletes, in one DELETE statement, the C_REPOS_MATCH_COLUMN rows matched by the query criteria
 * held in the base adapter. commit builds the statement and lets the criteria builder write its
 * WHERE clause. It then binds parameters when the criteria support it, executes, and closes the
 * statement even if execution fails.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This data object bulk process deletes the rows of the C_REPOS_MATCH_COLUMN
 * table that match the query criteria
 */
public class ReposMatchColumnBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    //
    // Constructors
    //
    public ReposMatchColumnBulkDelete(DataObjectType multiTypeDataObjectType)
    {
        super(multiTypeDataObjectType);
    }
        
    public DataObjectType getDataObjectType()
    {
        // Returns MATCH_COLUMN whatever type the constructor passed to the base class.
        return DataObjectType.MATCH_COLUMN;
    }
    
    private static Logger log =
        Logger.getLogger(ReposMatchColumnBulkDelete.class);
    
    
    public void commit(Connection connection, SqlBuilderFactory builderFactory)
        throws SQLException
    {
	       DeleteStatementBuilder deleteSql =
	            builderFactory.createDeleteStatementBuilder();
	       
	       deleteSql.setTableToDeleteFrom("C_REPOS_MATCH_COLUMN");
	       
	       // The primary table is set before constructQuery writes the WHERE clause, so the
	       // criteria are built against the table being deleted from.
	       getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_COLUMN");
	       getQueryCriteriaBuilderForDatabase().constructQuery(
	           deleteSql.getWhereClause());
	       
	       log.debug("Bulk Delete Statement: " + deleteSql.getSqlStatement());
	       PreparedStatement deleteQuery =
	            connection.prepareStatement(deleteSql.getSqlStatement());
	       try
	       {
	           // Only criteria that implement QueryCriteriaBoundParameters fill the statement's
	           // placeholders; other criteria are used as built.
	           if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
	           {
	               ((QueryCriteriaBoundParameters)getQueryCriteriaDetails())
	                    .bindParameters(deleteQuery);
	           }
	           deleteQuery.execute();
	       }
	       finally
	       {
	           try
	           {
	               // A close failure is only logged as a warning. It therefore neither replaces an
	               // exception thrown by execute nor fails a delete that succeeded.
	               deleteQuery.close();
	           }
	           catch (SQLException ignored)
	           {
	               log.warn("Unable to close statement for " +
                    "MATCH_COLUMN bulk delete.", ignored);
	           }
	       }
    }
}
