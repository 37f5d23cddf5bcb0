/*
 * Supplies the generic database director with objects and query parts for the audit-prop type, all
 * tied to the single table C_REPOS_AUDIT_RT_MSG_CONFIG. prepareQuery selects every column of that
 * table, getTableName accepts only table number 1 for the same name, and
 * loadDataObjectFromResultSet turns a result row into a new object. Single objects can be created
 * empty or with a row id, but every bulk factory throws instead.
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
 * {@link ReposAuditPropDataAccessObject}.
 */
@SuppressWarnings("deprecation")
public class ReposAuditPropDataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {

	/** Instance of the log */
	@SuppressWarnings("unused")
	private static Logger log = Logger
			.getLogger(ReposAuditPropDataAccessObjectDirector.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObject createDataObject() {
		// Tags the new object with AUDIT_PROP so it matches the objects
		// loadDataObjectFromResultSet builds.
		return new ReposAuditPropDataAccessObject(DataObjectType.AUDIT_PROP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObject createDataObject(String rowId) {
		return new ReposAuditPropDataAccessObject(DataObjectType.AUDIT_PROP,
				rowId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// The bulk delete, insert and update factories all fail at once rather than return null.
		throw new UnsupportedOperationException(
				"Cannot create bulk delete object of the "
						+ "AuditProp"
						+ " data object type as bulk delete is not support.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
				"Cannot create bulk insert object of the "
						+ "AuditProp"
						+ " data object type as bulk insert is not support.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
				"Cannot create bulk update object of the "
						+ "AuditProp"
						+ " data object type as bulk update is not support.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selecting table.* passes every column to populate without naming any here.
		query.addToSelectList(new SimpleColumn(
				"C_REPOS_AUDIT_RT_MSG_CONFIG", "*"));
		query.addToFromList(new Table(
				"C_REPOS_AUDIT_RT_MSG_CONFIG"));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getTableName(int tableNumber) {
		// Only number 1 is valid: 0 or -2 fail here, 1 returns the name, and 2 or more reaches the
		// final throw.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1) {
			return "C_REPOS_AUDIT_RT_MSG_CONFIG";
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
		// A new object is built on each call, so separately loaded rows never share state.
		DataAccessObjectForDatabase dataObject = new ReposAuditPropDataAccessObject(
				DataObjectType.AUDIT_PROP);
		dataObject.populate(queryResult);

		// The cast is needed because the local is typed as DataAccessObjectForDatabase, not
		// DataObject.
		return (DataObject) dataObject;
	}
}
