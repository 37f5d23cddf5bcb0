/*
 * Deletes, in one DELETE statement, the C_REPOS_MATCH_COL_SRC rows matched by the query criteria
 * held in the base adapter. commit builds the statement and lets the criteria builder write its
 * WHERE clause. It then binds parameters when the criteria support it, executes, and closes the
 * statement in a finally block even when execution throws.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This data object bulk process deletes the rows of the C_REPOS_MATCH_COL_SRC
 * table that match the query criteria
 */
public class ReposMatchColumnSourceColumnBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    //
    // Constructors
    //
    public ReposMatchColumnSourceColumnBulkDelete(DataObjectType multiTypeDataObjectType)
    {
        super(multiTypeDataObjectType);
    }
        
    public DataObjectType getDataObjectType()
    {
        // Returns MATCH_COLUMN_SOURCE_COLUMN whatever type the constructor passed to the base
        // class.
        return DataObjectType.MATCH_COLUMN_SOURCE_COLUMN;
    }
    
    private static Logger log =
        Logger.getLogger(ReposMatchColumnSourceColumnBulkDelete.class);
    
    
    public void commit(Connection connection, SqlBuilderFactory builderFactory)
        throws SQLException
    {
	       DeleteStatementBuilder deleteSql =
	            builderFactory.createDeleteStatementBuilder();
	       
	       deleteSql.setTableToDeleteFrom("C_REPOS_MATCH_COL_SRC");
	       
	       // The primary table is set before constructQuery fills the WHERE clause, so the
	       // criteria are built against C_REPOS_MATCH_COL_SRC, the table being deleted from.
	       getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_COL_SRC");
	       getQueryCriteriaBuilderForDatabase().constructQuery(
	           deleteSql.getWhereClause());
	       
	       log.debug("Bulk Delete Statement: " + deleteSql.getSqlStatement());
	       PreparedStatement deleteQuery =
	            connection.prepareStatement(deleteSql.getSqlStatement());
	       try
	       {
	           // Placeholders are bound only when the criteria implement
	           // QueryCriteriaBoundParameters; other criteria are executed exactly as built.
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
	               // A close failure is logged as a warning and swallowed. It therefore never
	               // hides an exception from execute and never fails a delete that succeeded.
	               deleteQuery.close();
	           }
	           catch (SQLException ignored)
	           {
	               log.warn("Unable to close statement for " +
                    "MATCH_COLUMN_SOURCE_COLUMN bulk delete.", ignored);
	           }
	       }
    }
}
