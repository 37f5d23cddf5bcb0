package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataAccessObjectDirectorForDatabaseAdapter class for the Sequence data object type.
 */
public class ReposSequenceDataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {
	private static Logger log = Logger
			.getLogger(ReposSequenceDataAccessObjectDirector.class);

	/**
	 * Contructor of the Sequence DataAccessObjectDirector.
	 */
	public ReposSequenceDataAccessObjectDirector() {
	}

	/**
	 * Create a Sequence DataObject of a new empty DataObject.
	 */
	public DataObject createDataObject() {
		// Each call returns a fresh object of the SEQUENCE type with no primary key set.
		return new ReposSequenceDataAccessObject(DataObjectType.SEQUENCE);
	}

	/**
	 * Create a Sequence DataObject of an existing entry.
	 */
	public DataObject createDataObject(String fullPrimaryKey) {
		// The key is handed through unchanged, so it must match the form the sequence object
		// expects for its row.
		return new ReposSequenceDataAccessObject(DataObjectType.SEQUENCE,
				fullPrimaryKey);
	}

	/**
	 * Create a Sequence DataObjectBulkProcess of a bulk delete objects.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		return new ReposSequenceBulkDelete(DataObjectType.SEQUENCE);
	}

	/**
	 * Create a Sequence DataObjectBulkInsertProcess of a bulk insert objects.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		// Callers must not ask this director for a bulk insert; it throws every time instead of
		// returning null.
		throw new UnsupportedOperationException(
				"Cannot create bulk insert object of the Sequence data object type as bulk insert is not support.");
	}

	/**
	 * Create a Sequence DataObjectBulkUpdateProcess of a bulk update objects.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		// Bulk update throws the same way, so only single-object commits or bulk delete can change
		// sequence rows.
		throw new UnsupportedOperationException(
				"Cannot create bulk update object of the Sequence data object type as bulk update is not support.");
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	protected void prepareQuery(SelectStatementBuilder prepStatement) {
		// The wildcard selects every column of the table, so the populate call reads columns by
		// name and is not affected by column order.
		prepStatement.addToSelectList(new SimpleColumn("C_REPOS_SEQUENCE", "*"));
		prepStatement.addToFromList(new Table("C_REPOS_SEQUENCE"));
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
	 */
	protected String getTableName(int tableNumber) {
		// Table numbers start at 1, and this director maps only a single table.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		if (tableNumber == 1) {
			return "C_REPOS_SEQUENCE";
		}
		throw new IllegalArgumentException("There is no table with the number \""
				+ tableNumber + "\".");
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(java.sql.ResultSet)
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
			throws SQLException, DataAccessException {
		// Every loaded row becomes a new SEQUENCE object; populate fills it from the current row
		// of the result set.
		DataAccessObjectForDatabase dataObject = new ReposSequenceDataAccessObject(
				DataObjectType.SEQUENCE);
		dataObject.populate(queryResult);
		// The cast only succeeds because the class created above is a DataObject as well as a
		// database object.
		return (DataObject) dataObject;
	}
	
}
