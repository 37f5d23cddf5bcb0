/*
 * Gives the generic database director what it needs for the BPM adapter type, all bound to the one
 * table C_REPOS_BPM_ADAPTER. prepareQuery selects every column of that table, getTableName maps
 * table number 1 to the same name, and loadDataObjectFromResultSet builds a fresh object from a
 * result row. Objects can be created empty or keyed by a row id, while all three bulk factories
 * throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class is responsible for creating the various classes used by the
 * {@link ReposBpmAdapterDataAccessObject}.
 */
@SuppressWarnings("deprecation")
public class ReposBpmAdapterDataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {

	/** Instance of the log */
	@SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(ReposBpmAdapterDataAccessObjectDirector.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObject createDataObject() {		
		// Every object built here carries BPM_ADAPTER, matching what the row loader creates.
		return new ReposBpmAdapterDataAccessObject(DataObjectType.BPM_ADAPTER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObject createDataObject(String rowId) {
		// Same type as the no-argument factory, plus the given row id.
		return new ReposBpmAdapterDataAccessObject(DataObjectType.BPM_ADAPTER,
				rowId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Bulk delete, insert and update are refused for this type, so callers must work one
		// object at a time.
		throw new UnsupportedOperationException(
				"Cannot create bulk delete object of the "
						+ "BpmAdapter"
						+ " data object type as bulk delete is not support.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
				"Cannot create bulk insert object of the "
						+ "BpmAdapter"
						+ " data object type as bulk insert is not support.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
				"Cannot create bulk update object of the "
						+ "BpmAdapter"
						+ " data object type as bulk update is not support.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {
		// A wildcard column hands populate the whole row, so this query needs no edit when columns
		// change.
		query.addToSelectList(new SimpleColumn(
				"C_REPOS_BPM_ADAPTER", "*"));
		query.addToFromList(new Table(
				"C_REPOS_BPM_ADAPTER"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getTableName(int tableNumber) {
		// Table 1 is the only one: 0 or below fails here, and 2 or above fails at the last throw.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1) {
			return "C_REPOS_BPM_ADAPTER";
		}

		throw new IllegalArgumentException("There is no table with the number \""
				+ tableNumber + "\".");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
			throws SQLException, DataAccessException {
		// Each call gets its own object, and any SQLException from populate propagates to the
		// caller.
		DataAccessObjectForDatabase dataObject = new ReposBpmAdapterDataAccessObject(
				DataObjectType.BPM_ADAPTER);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
