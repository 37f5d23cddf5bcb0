package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Class implementing the LMT history group merge table of a base object.
 */
 public class ReposLMTHistoryGroupMergeTable extends ReposTableWithParentAdapter {

	private static Category log = Category.getInstance(ReposLMTHistoryGroupMergeTable.class);
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.LMT_HISTORY_GROUP_MERGE);

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor. Do <b>NOT</b> call the method
	 */
	public ReposLMTHistoryGroupMergeTable() {
		super();
	}

	/**
	 * Constructs a temporary object from which a new LMT history group merge table may be created. <br>
	 * 
	 * @param metaData
	 *            empty metadata
	 * @param parentTable
	 *            the base object table in the repository associated with this table. Can be <code>null</code>.
	 * @param connectionData
	 *            a valid connection. Can be <code>null</code>.
	 * @throws ReposException
	 */
	public ReposLMTHistoryGroupMergeTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable)
			throws ReposException {
		super(metaData, connectionData, parentTable);
		if (connectionData != null) {
			// Shared static adapter; this sets its database type for every table of this type.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// A null parent passes; a non-null one must pass isParentTable.
		validateIsParentBaseObject(this.parentTable);
	}

	/**
	 * Constructs a temporary object from which a new LMT history group merge table may be crated. <br>
	 * <i> Use of this constructor is not recommended. Use
	 * {@link #ReposLMTHistoryGroupMergeTable(ReposTableDataObject, ConnectionData, ReposTable)} instead </i>
	 * 
	 * @param metaData
	 *            empty metadata
	 * @param connectionData
	 *            a valid connection
	 * @throws ReposException
	 */
	public ReposLMTHistoryGroupMergeTable(ReposTableDataObject metaData, ConnectionData connectionData) throws ReposException {
		super(metaData, connectionData);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
	}

	/**
	 * Constructs a temporary object from which a new LMT history group merge table may be crated. <br>
	 * <i> Use of this constructor is not recommended. Use {@link #ReposLMTHistoryGroupMergeTable(ReposTableDataObject, ConnectionData, ReposTable)}
	 * instead </i>
	 * 
	 * @param metaData
	 *            empty metadata
	 */
	public ReposLMTHistoryGroupMergeTable(ReposTableDataObject metaData) {
		super(metaData);
	}

    /**
	 * Used to check if the given table is the parent of this table, otherwise throws a ReposException
	 * 
	 * @throws ReposException
	 */

	private void validateIsParentBaseObject(ReposTable parentTab) throws ReposException {
		if (parentTab == null) {
			return;
		}
		else if (!this.isParentTable(parentTab)) {
			// The wording names the LMT stage table although this is the group merge table.
			throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the LMT stage table \""
					+ getPhysicalName() + "\"", log);
		}
	}

	/**
	 * Returns a copy of this object that is not associated to a table in the repository.
	 */
	@Override
	public ReposObject duplicate() {
		ReposTableDataObject newMetaData = (ReposTableDataObject) this.getMetaData().duplicate();
		ReposLMTHistoryGroupMergeTable newTable = new ReposLMTHistoryGroupMergeTable(newMetaData);
		duplicateControlAdapterState(this, newTable);
		this.populateTo(newTable);
		// The copy shares the original's parent instance instead of a duplicate.
		newTable.parentTable = this.parentTable; // don't create a new object here

		return newTable;
	}

	@Override
	public TableType getType() {
		return TableType.LMT_HISTORY_GROUP_MERGE;
	}

	/**
	 * Sets the parent table for the table
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		// Unlike the history and external match tables, the parent is not told about this table.
		super.setParentTable(parentTable);
	}

	/**
	 * Adds the system columns from the TableAdpater
	 */
	@Override
	protected void addSystemColumns(DatabaseType dbType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, dbType);

	}

	/**
	 * Override for subclasses commitConstraints method to create all indexes and foreign keys needed for this table.
	 * This is performed during the course of committing a new table to the metadate repository
	 * 
	 * @param connectionData
	 * @throws ReposException
	 *             if errors encountered in the commit process
	 */
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
			// Indexes are committed before foreign keys, as in the other adapter-backed tables.
			List keyConstraints = createIndexesFromAdapter(tableAdapter);
			for (Iterator iterator = keyConstraints.iterator(); iterator.hasNext();) {
				ReposKeyConstraint kc = (ReposKeyConstraint) iterator.next();
				kc.commit(connectionData);
			}
			List foreignKeyConstraints = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData);
			for (Iterator iterator2 = foreignKeyConstraints.iterator(); iterator2.hasNext();) {
				ReposKeyConstraint fkc = (ReposKeyConstraint) iterator2.next();
				fkc.commit(connectionData);
			}
	}

	/**
	 * Deletes the table from the metadata repository within a single transaction.
	 * 
	 * @param connectionData
	 *            connection to metadata
	 * @throws ReposException
	 *             if a data access error occurs
	 */
	@Override
	public void delete(ConnectionData connectionData) throws ReposException {
		// Assumes the connection is a ConnectionDataDetails. The finally block ends the single
		// transaction even when the delete fails, and data access errors are rethrown as
		// ReposException.
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			try {
				super.delete(connectionData);
			}
			finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "Could not delete matched table due to a data access error.", log);
		}
	}
}
