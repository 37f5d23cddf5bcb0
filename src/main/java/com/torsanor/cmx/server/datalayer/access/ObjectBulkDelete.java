package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A bulk delete from the object table.
 * 
 */
public class ObjectBulkDelete extends DataObjectBulkProcessAdapter implements
		DataAccessObjectBulkProcessForDatabase {

	/*
	 * The name of the table from which records will be deleted.
	 */
    private String tableName;
	/**
	 * Creates object of this data object type.
	 * @param type The data object type of this object.
	 */
	public ObjectBulkDelete(DataObjectType type) {
		super(type);
	}

	/**
	 * Deletes all rows of the table that match the query criteria.
	 */
	public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
        // The table name must be set through setTableFromWhichToDelete before commit. Otherwise
        // the statement is built with a null table.
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();                
        deleteStatement.setTableToDeleteFrom(this.tableName);
		
        // The query criteria fill in the delete's where clause, so the delete removes exactly the
        // rows those criteria select.
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());

		Statement statement = null;

        try
        {
            statement = connection.createStatement();            
            statement.execute(deleteStatement.getSqlStatement());
        }
        finally
        {
        	// The statement is still null if createStatement threw, so there is nothing to close.
        	if(statement != null)
        		statement.close();
        }
	}
	
    /**
     * Set the table name from which the data will be deleted.
     * @param tableName Table name
     */
    public void setTableFromWhichToDelete(String tableName)
    {
        this.tableName = tableName;
    }

}
