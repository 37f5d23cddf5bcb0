package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class will be used to build data access objects for the
 * C_REPOS_CUSTOM_LIBRARY table in the CustomLibrary data object group.
 * 
 **/
public class ReposCustomLibraryDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	// ************************************* Attributes ****************************
	private static Logger log = Logger.getLogger(ReposCustomLibraryDataAccessObjectDirector.class);

	// ************************************* Constructors ****************************

	/**
	 * Constructor - intentionally empty.
	 */
	public ReposCustomLibraryDataAccessObjectDirector() {
	}

	// ************************ Data Object creating methods ***********************

	/**
	 * Create a new object of the CustomLibrary type.
	 * 
	 * @return DataObject
	 */
	public DataObject createDataObject() {
		// Each call returns a new, unsaved object whose dates are set to the moment of creation.
		return new ReposCustomLibraryDataAccessObject(
				DataObjectType.CUSTOM_LIBRARY);
	}

	/**
	 * Create a new object of the CustomLibrary type with a specific row Id.
	 * 
	 * @param rowId the row id of the object.
	 * @return DataObject the new object with the given row id.
	 */
	public DataObject createDataObject(String rowId) {
		// The row id becomes both the primary key and ROWID_JAR, so a commit of the object inserts
		// using that id instead of generating one.
		return new ReposCustomLibraryDataAccessObject(
				DataObjectType.CUSTOM_LIBRARY, rowId);
	}

	/**
	 * Bulk delete is not supported for this type.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException("Cannot create bulk delete object of the CustomLibrary data object type as bulk delete is not support.");
	}

	/**
	 * Bulk insert is not supported for this type.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the CustomLibrary data object type as bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this type.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the CustomLibrary data object type as bulk update is not support.");
	}

	// ************************* Methods implementing abstract methods in the superclass ************************

	/**
	 * Prepare the SelectStatementBuilder builder so that we can query
     * data to construct objects.
	 **/
	protected void prepareQuery(SelectStatementBuilder builder) {
		// Selecting all columns is required because populate reads every column by name, and a
		// missing one would make it throw.
		builder.addToSelectList(new SimpleColumn("C_REPOS_CUSTOM_LIBRARY", "*"));
		builder.addToFromList(new Table("C_REPOS_CUSTOM_LIBRARY"));
	}


	/**
	 * Return the names of the tables corresponding to their table number, or alias.
	 *
	 * @param tableNumber the table number corresponding to the table to return.
	 * @exception IllegalArgumentException thrown if the tableNumber provided is invalid.
	 **/
	protected String getTableName(int tableNumber) {
		// Only table number 1 exists, since the query above selects from this single table with no
		// joins.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1){
			return "C_REPOS_CUSTOM_LIBRARY";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}
	
	
	/**
	 * Returns a DataObject of the correct subtype, loaded with data from the ResultSet object.
	 * Note that by the time this is called, rs should have already be moved via next() to the next record.
	 **/
	protected DataObject loadDataObjectFromResultSet(ResultSet rs) throws java.sql.SQLException, DataAccessException {
		// dataObject is initialized to an empty data obect
		DataAccessObjectForDatabase dataObject = new ReposCustomLibraryDataAccessObject(DataObjectType.CUSTOM_LIBRARY);
		// This will populate the data object
		dataObject.populate(rs);
		return (DataObject)dataObject;
	}
}
