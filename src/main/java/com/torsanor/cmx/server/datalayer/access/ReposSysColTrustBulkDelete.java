package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Perform a batch delete of SYS_COL_TRUST objects from the Repository database.
 */
public class ReposSysColTrustBulkDelete extends DataObjectBulkProcessAdapter implements
        DataAccessObjectBulkProcessForDatabase
{


   /**
    * Constructor for <code>ReposSysColTrustBulkDelete</code>.
    * @param dataObjectType The <code>DataObjectType</code> that is associated with the bulk delete object.
    */
   public ReposSysColTrustBulkDelete(DataObjectType dataObjectType)
   {
      super(dataObjectType);
   }

   /**
    * Return the data object type for the delete process.
    * @return The data object type.
    */
   public DataObjectType getDataObjectType()
   {
      // The type passed to the constructor is ignored here, and this always reports SYS_COL_TRUST.
      return DataObjectType.SYS_COL_TRUST;
   }

   /**
    * The class' logger.
    */
   private static Logger log = Logger.getLogger( ReposSysColTrustBulkDelete.class );

   /**
    * Delete the objects from the database for the filter criteria specified as a <code>QueryCriteria</code>.
    * @param conn The connection used to delete the objects.
    * @param builderFactory The builder factory.
    * @throws SQLException A database access error occurred.
    */
   public void commit( Connection conn, SqlBuilderFactory builderFactory ) throws SQLException
   {
      // The target table is set on the builder before the criteria are added, so the criteria
      // build the WHERE clause of this statement.
      DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
      deleteStatement.setTableToDeleteFrom( "C_REPOS_SYS_COL_TRUST" );
      
      // The primary table has to be set before the query is constructed, so the criteria resolve
      // their columns against C_REPOS_SYS_COL_TRUST.
      getQueryCriteriaDetails().setPrimaryTable( "C_REPOS_SYS_COL_TRUST" );
      getQueryCriteriaBuilderForDatabase().constructQuery( deleteStatement.getWhereClause() );

      log.debug( "Bulk Delete Statement: " + deleteStatement.getSqlStatement() );
      // The SQL is read only after the WHERE clause is complete, so the logged text and the
      // prepared text match.
      PreparedStatement statement = conn.prepareStatement( deleteStatement.getSqlStatement() );
      // The statement is closed in the finally block, so it is released even when binding or
      // executing throws.
      try
      {
         // Bind the parameters
         if ( getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters )
         {
            ( (QueryCriteriaBoundParameters) getQueryCriteriaDetails() ).bindParameters( statement );
         }

         statement.execute();
      } finally {
         try {
            // A close failure is logged and swallowed, so it never hides an exception thrown by
            // the delete itself.
            statement.close();
         } catch ( SQLException e ) {
            // Ideally this will never happen, but if it does, there is nothing
            // we can do about it at this point.
            log.warn( "Unable to close statement for SYS_COL_TRUST bulk delete.", e );
         }
      }
   }

}
