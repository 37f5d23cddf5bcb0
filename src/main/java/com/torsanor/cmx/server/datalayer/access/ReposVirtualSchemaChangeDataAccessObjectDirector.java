package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Creator class for DataAccessObjects for the VirtualSchemaChange data object type.
 */
public class ReposVirtualSchemaChangeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Logger log = Logger.getLogger ( ReposVirtualSchemaChangeDataAccessObjectDirector.class );

	/**
	 * Create an empty data object - with no associated data.
	 *
	 * @return  An empty VirtualSchemaChangeDataAccessObject instance. 
	 */
	public DataObject createDataObject(){
		// The new object has no key until one is set.
		return new ReposVirtualSchemaChangeDataAccessObject(DataObjectType.VIRTUAL_SCHEMA_CHANGE);
	}

	/**
	 * Create an data object associated with the supplied unique identifier.
	 *
	 * @param primaryKey  The identity value to identify this object by.
	 * @return  A VirtualSchemaChangeDataAccessObject instance with the associated identity. 
	 */
	public DataObject createDataObject(String primaryKey){
		return new ReposVirtualSchemaChangeDataAccessObject(DataObjectType.VIRTUAL_SCHEMA_CHANGE, primaryKey);
	}
	/**
	 * Bulk delete is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException  Always.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete(){
		// This type supports no bulk operations at all: delete, insert and update all throw.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the VirtualSchemaChange data object type as bulk delete is not support.");
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException  Always.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert(){
		throw new UnsupportedOperationException("Cannot create bulk insert object of the VirtualSchemaChange data object type as bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException  Always.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(){
		throw new UnsupportedOperationException("Cannot create bulk update object of the VirtualSchemaChange data object type as bulk update is not support.");
	}
	/**
	 * Set the query to get all VirtualSchemaChange instances from the database.
	 *
	 * @param  query  The query to set to.
	 */
	protected void prepareQuery(SelectStatementBuilder query){
		// Selects every column of C_REPOS_MET_VIRTUAL_CHANGE. The object's populate step picks the
		// ones it uses.
		query.addToSelectList ( new SimpleColumn("C_REPOS_MET_VIRTUAL_CHANGE","*") );
		query.addToFromList ( new Table("C_REPOS_MET_VIRTUAL_CHANGE") );
	}
	/**
	 * Returns the table name that should be used in creating query clauses
	 * in the data access class.
	 *
	 * @param  tableNumber  The table number, starting at 1; only 1 exists.
	 * @return  The name of the table with that number.
	 */
	protected String getTableName(int tableNumber){
		// Only table number 1 exists for this type. Numbers below 1 and above 1 get different
		// messages.
		if(tableNumber < 1) {
			throw new IllegalArgumentException ( "Table numbers must start at 1." );
		} else if(tableNumber == 1) {
			return "C_REPOS_MET_VIRTUAL_CHANGE";
		} else {
			throw new IllegalArgumentException ( "There is no table with the number \"" + tableNumber + "\"." );
		}
	}

	/**
	 * Populate a data object with the data in the resultSet provided.
	 *
	 * @param queryResult The resultSet that contains the data values
	 * for a data object. 
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException {
		// The row is loaded into a fresh object through its own populate method before it is
		// returned as a DataObject.
		DataAccessObjectForDatabase dataObject = new ReposVirtualSchemaChangeDataAccessObject(DataObjectType.VIRTUAL_SCHEMA_CHANGE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
