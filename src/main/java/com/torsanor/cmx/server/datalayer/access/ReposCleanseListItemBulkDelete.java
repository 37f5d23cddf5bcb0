package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposCleanseListItemBulkDelete 
	extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase {
	
    /**
     * Constructs the bulk delete for the given data object type.
     * 
     * @param dataObjectType
     *            The data access object type.
     */
    public ReposCleanseListItemBulkDelete(final DataObjectType dataObjectType) {
        super(dataObjectType);
    }
    
    /**
     * Get the DataObjectType associated with this bulk delete.
     * 
     * @return the DataObjectType for this bulk delete.
     */
    @Override
    public DataObjectType getDataObjectType() {
        // Always reports CLEANSE_LIST_ITEM, whatever type was passed to the constructor.
        return DataObjectType.CLEANSE_LIST_ITEM;
    }
    
    /**
     * The Logger.
     */
    private static Logger log = Logger.getLogger(ReposCleanseListItemBulkDelete.class);
    
    /**
     * This method commits the changes by executing the underlying sql which is
     * perform delete on the table based upon the criteria set.
     * 
     * @param connection
     *            The connection.
     * @param builderFactory
     *            The builderFactory.
     *            
     * @throws SQLException
     *             when failure.
     */
    @Override
    public void commit(final Connection connection,
            final SqlBuilderFactory builderFactory) throws SQLException {

    	DeleteStatementBuilder deleteStatement =
    		builderFactory.createDeleteStatementBuilder();
    	
    	//Set the table name.
    	deleteStatement.setTableToDeleteFrom("C_REPOS_CL_CLIST_ITEM");
    	
    	//Set the query criteria details.
    	getQueryCriteriaDetails().setPrimaryTable("C_REPOS_CL_CLIST_ITEM");
    	// The primary table must be set before the where clause is built, so the criteria are
    	// resolved against C_REPOS_CL_CLIST_ITEM.
    	getQueryCriteriaBuilderForDatabase().constructQuery(
    			deleteStatement.getWhereClause());
    	
    	log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
    	
    	//Prepare and execute the delete statement.
        PreparedStatement statement =
           connection.prepareStatement(deleteStatement.getSqlStatement());
        
		try {
			// Parameters are bound only when the criteria carry bound values; other criteria are
			// already written into the SQL text.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
			   ((QueryCriteriaBoundParameters)(getQueryCriteriaDetails())).
					   bindParameters(statement);
			}
			statement.execute();
		}
		finally {
			// A failure to close is only logged, so it never hides an exception thrown by the
			// delete itself.
			try {
				statement.close();
			}
			catch (SQLException e) {
				log.warn("Unable to close statement for CLEANSE_LIST_ITEM bulk delete.", e);
			}
		}
    }
}
