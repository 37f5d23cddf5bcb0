package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Data access object director that builds generic object data access objects from any result set.
 * 
 * 
 */
public class ObjectDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	/**
	 * The list of column names in this table corresponding to the indeces of <code>columnTypes</code>.
	 */
	private String columnNames[] = null;
    
    /**
	 * The list of JDBC data types of the column in this table corresponding to the indeces of <code>columnNames</code>.
     */
	private int columnTypes[] = null;

    /*
     * Logger for error messages and debugging.
     */
	private static Category log = Category.getInstance(ObjectDataAccessObjectDirector.class);
			
	/*
	 * Creates an empty object data access object.
	 */
	public DataObject createDataObject() 
    {
		return new ObjectDataAccessObject(DataObjectType.OBJECT);
	}
    
	/*
	 * Creates an object data access object with the given primary key.
	 */    
	public DataObject createDataObject(String rowId)
    {
		return new ObjectDataAccessObject(DataObjectType.OBJECT, rowId);
	}

	/*
	 * Creates a bulk delete for the object data type.
	 */
	public com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess createDataObjectBulkDelete() {
		return new ObjectBulkDelete(DataObjectType.OBJECT);
	}
	
	/* 
	 * This is not supported.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the OBJECT data object type as bulk insert is not support.");
	}

	/*
	 * This is not supported.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the OBJECT data object type as bulk insert is not support.");
	}


	/* 
	 * Sets up the list of column names to be used
	 * 
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#startingLoadOfData(java.sql.ResultSet)
	 */
	protected void startingLoadOfData(ResultSet queryResult) throws SQLException {
		// Gather meta data about result set to build appropriate data access object.
		ResultSetMetaData metaData = queryResult.getMetaData();
		
		// Size the column arrays from the result set metadata
		this.columnNames = new String[metaData.getColumnCount()];
		// Entry i of both arrays describes JDBC column i+1.
		this.columnTypes = new int[metaData.getColumnCount()];
						
		// Find all the column names
		for (int i = 0; i < this.columnNames.length; i++) {
			
			// On DB2 the column label, which reflects any alias, is used instead of the underlying
			// column name.
			if( this.getConnectionData() != null &&
				DatabaseType.DB2.equals( this.getConnectionData().getDatabaseType()) )
				this.columnNames[i] = metaData.getColumnLabel(i+1);
			else
				this.columnNames[i] = metaData.getColumnName(i+1);
			
			/*
			 * Store the column types so the data objects can convert the values.
			 */
			this.columnTypes[i] = metaData.getColumnType(i+1);
			/*
			 * A BLOB_DATA column reported as VARBINARY with precision
			 * Integer.MAX_VALUE is treated as a BLOB.
			 */
			if( "BLOB_DATA".equals(this.columnNames[i])
			 && java.sql.Types.VARBINARY == this.columnTypes[i]
			 && Integer.MAX_VALUE == metaData.getPrecision(i+1)){
				// This lets populate read the column as a Blob and Base64-encode it.
				this.columnTypes[i] = java.sql.Types.BLOB;
			}
		}
		
	}

	/*
	 * Creates a data access object from the current row of the result set.
	 * 
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(java.sql.ResultSet)
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException {
		// create the new data access object
		ObjectDataAccessObject dataObject = new ObjectDataAccessObject(DataObjectType.OBJECT, this.columnNames[0], 
                                                                        this.columnNames, this.columnTypes); 

		// get the data from the result set
		dataObject.populate(queryResult);

		return dataObject;

	}

	/*
	 * Clears up the list of column names.
     * 
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadOfDataCompleted()
	 */
	protected void loadOfDataCompleted() {
		
		// Only the names are cleared. Objects already loaded keep their own references to the
		// arrays.
		this.columnNames = null;
		
	}

}
