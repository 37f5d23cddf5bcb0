package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
* This is the database adapter specific director class that creates the
* data access objects that are specific to the ReposAudit package.
* It is used to specify the provider specific sql statements and to
* create provider specific data access objects. 
*
*/
public class ReposAuditDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	/**
	 * Shared by every instance; this class does not log anything itself in the code shown.
	 */
	private static Logger log = Logger.getLogger(ReposAuditDataAccessObjectDirector.class);
	
	/**
	* Create a default data access object for the ReposAudit package.
	*/
	public DataObject createDataObject() {
		// The AUDIT type is fixed here, so every object this director creates is tagged as an
		// audit row whatever the caller expects.
		return new ReposAuditDataAccessObject(DataObjectType.AUDIT);
	}
	
	/**
	* Creates a default data object for the ReposAudit package with the primary key of
	* the passed on value.
	* @param primaryKey the primary key of the object.
	*/
	public DataObject createDataObject(String primaryKey) {
		// The key is passed straight to the data object constructor; no format or length check is
		// done here.
		return new ReposAuditDataAccessObject(DataObjectType.AUDIT, primaryKey);
	}


	
	/**
	* Bulk deletes are not supported for the ReposAudit package.
	*/
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Callers must create and commit audit objects one at a time; every bulk factory method
		// throws rather than returning null.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the Audit data object type as bulk delete is not support.");
	}

	
	/**
	* Bulk inserts are not supported for the ReposAudit package.
	*/
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		// Throws on every call, so any generic code that asks each director for a bulk insert must
		// catch this for the audit package.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the Audit data object type as bulk insert is not support.");
	}

	
	/**
	* Bulk updates are not supported for the ReposAudit package.
	*/
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		// Same contract as the other bulk factories: unchecked exception, no partial object.
		throw new UnsupportedOperationException("Cannot create bulk update object of the Audit data object type as bulk update is not support.");
	}


	/**
	* Builds the rest of the query for the ReposAudit package to select the data that will
	* be loaded into the data objects.
	* @param query the query to build.
	*/
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selects every column with "*", so whatever populate reads must exist as a column of
		// C_REPOS_AUDIT; adding a field means adding the column, not editing this list.
		query.addToSelectList(new SimpleColumn("C_REPOS_AUDIT","*"));
		// A single table with no joins, which matches getTableName accepting only table number 1.
		query.addToFromList(new Table("C_REPOS_AUDIT"));
		
	} // end of method prepareQuery



	/**
	* Returns the name of the table in the database that corresponds to the table number
	* passed in for the ReposAudit package.
	* @param tableNum the table number to find a table for (table numbers start
	* with 1).
	*/
	protected String getTableName(int tableNum) {
		
		// Table numbers are 1-based; zero and negative values are rejected before the range check.
		if (tableNum < 1)
			throw new IllegalArgumentException ("Table numbers must start at 1.");
		
		// Only one table backs this package, so 1 is the only valid number and anything above it
		// throws.
		if (tableNum == 1)
		{
			// Must stay the same name used in prepareQuery, or selects and table lookups would
			// point at different tables.
			return "C_REPOS_AUDIT";
		}
		else
			throw new IllegalArgumentException("There is no table with the number \"" + tableNum + "\".");
	} // end of getTableName


	
	/**
	* Create the object instance that corresponds to the ReposAudit objects
	* to be used with this provider.
	* Loads the data from the current row to the data object created.
	* @param result The result set that is being used to load the data object.
	*/
	protected DataObject loadDataObjectFromResultSet(ResultSet result) throws SQLException, DataAccessException {
		// Load the data from the result set into a data object.
		DataAccessObjectForDatabase data = new ReposAuditDataAccessObject(DataObjectType.AUDIT);
		// Reads the current row only; the caller owns the cursor and must have advanced it before
		// calling.
		data.populate(result);
		// The cast relies on ReposAuditDataAccessObject implementing DataObject as well as
		// DataAccessObjectForDatabase.
		return (DataObject) data;
	} 
}
