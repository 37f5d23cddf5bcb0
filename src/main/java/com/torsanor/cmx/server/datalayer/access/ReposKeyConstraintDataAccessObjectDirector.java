package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the C_REPOS_KEY_CONSTRAINT table. It supports creating, loading and querying single
 * records only; every bulk delete, insert and update request throws UnsupportedOperationException.
 */
public class ReposKeyConstraintDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	/** Apache log4j logger object that logs messages to the application log file. */
	private static Logger log = Logger.getLogger(ReposKeyConstraintDataAccessObjectDirector.class);


	
    /**
     * Create a new, empty DataObject.
     */
    public DataObject createDataObject() {
    	return new ReposKeyConstraintDataAccessObject(DataObjectType.KEY_CONSTRAINT);
    }

	
    /**
     * Create a new DataObject that is populated with data for an existing record.
     *
     * @param primaryKey  The value of the primary key column(s). If this DataObjectDirector only supports single non-composite key values for the underlying data source, then this value should be a String representation of the primary key value. If the primary key is composite, then the string format will be in the based on the DataObjectDirectory rules for composite keys.
     *
     * @return The populated DataObject.
     */
    public DataObject createDataObject(String primaryKey) {
    	return new ReposKeyConstraintDataAccessObject(DataObjectType.KEY_CONSTRAINT, primaryKey);
    }


	/**
	 * Create a new DataObjectBulkDelete that is populated with criteria for deleting records in bulk.
	 * 
	 * @return The created bulk delete object.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Callers must check for this exception instead of assuming bulk deletes work for every
		// data object type.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the KeyConstraint data object type as bulk delete is not support.");
	}


	/**
	 * Create a new DataObjectBulkInsert that is populated with criteria for inserting records in bulk.
	 * 
	 * @return The created bulk insert object.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the KeyConstraint data object type as bulk insert is not support.");
	}


	/**
	 * Create a new DataObjectBulkUpdate that is populated with criteria for updating records in bulk.
	 * 
	 * @return The created bulk update object.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the KeyConstraint data object type as bulk update is not support.");
	}

	
    /**
     * Prepare the select and from clause for querying this data object type.
     *
     * @param query  The select statement builder object for building the query for this data object type.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
    	// The select list uses "*" on purpose, so every column of the table comes back. populate()
    	// reads from that full row, and a narrower list could leave fields unset.
    	query.addToSelectList(new SimpleColumn("C_REPOS_KEY_CONSTRAINT", "*"));
    	query.addToFromList(new Table("C_REPOS_KEY_CONSTRAINT"));
    }

    
    /**
     * Get the full table name for the requested table.
     *
     * @param tableNumber  The logical table number. The first table is 1, the second is 2, etc.
     */
    protected String getTableName(int tableNumber) {
    	// Logical table numbers are 1-based and this type maps only one table. So 1 returns the
    	// table name, while 0, negative values and 2 or more throw IllegalArgumentException.
    	if (tableNumber < 1) {
    		throw new IllegalArgumentException("Table numbers must start at 1.");
    	}
    	else {
    		if (tableNumber == 1) {
    			return "C_REPOS_KEY_CONSTRAINT";
    		}
    		else {
    			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    		}
    	}
    }

    
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    	// Each row gets a fresh, empty object that is then filled from the current result set row.
    	// The cursor is not advanced here, so the caller must already have positioned it on a row.
    	DataAccessObjectForDatabase dataObject = new ReposKeyConstraintDataAccessObject(DataObjectType.KEY_CONSTRAINT);
    	dataObject.populate(queryResult);
    	return (DataObject) dataObject;
    }
}
