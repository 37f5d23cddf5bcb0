package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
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
 * Class implementing a History Table object used for containing history information on base objects.
 */
 public class ReposHistoryTable extends ReposTableWithParentAdapter {

	private static Category log = Category.getInstance(ReposHistoryTable.class);

	/** A static instance of the table adapter for this type of table */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.HISTORY);

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor. Do <b>NOT</b> call the method
	 */
	public ReposHistoryTable() {
		super();
	}

	/**
	 * Constructs a temporary object from which a new History table may be crated. <br>
	 * 
	 * @param metaData
	 *            empty metadata
	 * @param parentTable
	 *            the base object table in the repository associated with this history table. Can be <code>null</code>.
	 * @param connectionData
	 *            a valid connection. Can be <code>null</code>.
	 * @throws ReposException
	 */
	public ReposHistoryTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable)
			throws ReposException {
		super(metaData, connectionData, parentTable);
		if (connectionData != null) {
			// Sets the database type on the adapter shared by all history tables.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// A null parent is accepted here.
		validateIsParentBaseObject(this.parentTable);
	}

	/**
	 * Constructs a temporary object from which a new History table may be crated. <br>
	 * <i> Use of this constructor is not recommended. Use {@link #ReposHistoryTable(ReposTableDataObject,
	 * ConnectionData, ReposTable)} instead </i>
	 * 
	 * @param metaData
	 *            empty metadata
	 */
	public ReposHistoryTable(ReposTableDataObject metaData) {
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
			throw new ReposException("The base object \"" + parentTable.getDisplayName()
					+ "\" isn't the parent of the history table \"" + getPhysicalName() + "\"", log);
		}
	}

	@Override
	protected void addSystemColumns(DatabaseType dbType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, dbType);
	}

	/**
	 * Returns a copy of this object that is not associated to a table in the repository.
	 */
	@Override
	public ReposObject duplicate() {
		ReposTableDataObject newMetaData = (ReposTableDataObject) this.getMetaData().duplicate();
		ReposHistoryTable newTable = new ReposHistoryTable(newMetaData);
		duplicateControlAdapterState(this, newTable);
		this.populateTo(newTable);
		// The copy points at the same parent instance rather than a duplicate, so that both stay
		// linked to one base object.
		newTable.parentTable = this.parentTable; // don't create a new object here

		return newTable;
	}

	/**
	 * Get the table type
	 */
	@Override
	public TableType getType() {
		return TableType.HISTORY;
	}

	/**
	 * Sets the parent table and registers this table as the history table of the base object
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		if (parentTable != null && !(parentTable instanceof ReposBaseObject)) {
			throw new ReposException("The table \"" + parentTable.getDisplayName()
					+ "\" isn't a base object and can't be the parent of the history table \"" + getPhysicalName() + "\"", log);
		}
		super.setParentTable(parentTable);
		// A null parent only detaches this table; a base object parent registers this table.
		if (parentTable != null) {
			ReposBaseObject bo = (ReposBaseObject) parentTable;
			bo.setHistoryTable(this);
		}
	}

	/**
	 * Commits the history table to the underlying metadata repository.
	 * 
	 * @param connectionData
	 *            provides a connection to the underlying metadata repository.
	 */
	@Override
	public void commit(ConnectionData connectionData) throws ReposException {
		oldCommitWarning(connectionData);
		// On history tables the columns must not be primary key or unique columns.
		for (Iterator iterator = this.getColumns().iterator(); iterator.hasNext();) {
			ReposColumn column = (ReposColumn) iterator.next();
			if (column.isPrimaryKey()) {
				column.getMetaData().setPrimaryKeyIndicator(0);
			}
			if (column.isUnique()) {
				column.setIsUnique(false);
			}
		}
		super.commit(connectionData);
	}

	/**
	 * Over ride for subclasses commitConstraints method to create all indexes and foreign keys needed for the History
	 * table. This is performed during the course of committing a new table to the metadata repository
	 * 
	 * @param connectionData
	 * @throws ReposException
	 *             if errors encountered in the commit process
	 */
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		List keyConstraints = createIndexesFromAdapter(tableAdapter);
		Iterator iterator = keyConstraints.iterator();
		while (iterator.hasNext()) {
			ReposKeyConstraint kc = (ReposKeyConstraint) iterator.next();
			kc.commit(connectionData);
		}
		// Foreign keys are committed after the indexes, so that any index they rely on already
		// exists.
		List foreignKeyConstraints = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData);
		for (Iterator iterator2 = foreignKeyConstraints.iterator(); iterator2.hasNext();) {
			ReposKeyConstraint fkc = (ReposKeyConstraint) iterator2.next();
			fkc.commit(connectionData);
		}
	}

	@Override
	protected boolean addRemoveAllColumnsFromParentTable(ReposTable parentTable) throws ReposException {
		boolean modified = false;
		for (Iterator iterator = parentTable.getColumns().iterator(); iterator.hasNext();) {
			ReposColumn parent_column = (ReposColumn) iterator.next();
			ReposColumn child_column = this.getColumnByPhysicalName(parent_column.getPhysicalName());
			// Parent columns missing here are copied over, except CM_DIRTY_IND, which the history
			// table never takes. Columns already present are left unchanged.
			if (child_column == null && !parent_column.getPhysicalName().equals("CM_DIRTY_IND")) {
				child_column = parent_column.duplicateForChildTable(this);
				// columns added to the history table are always nullable
				child_column.setIsNullable(true);
				this.addColumnInSequence(child_column);
				modified = true;
			}
		}
		// Columns dropped from the parent are also removed here. The method returns true if
		// anything was added or removed.
		if (this.deleteColumnsDeletedInTable(parentTable)) {
			modified = true;
		}
		return modified;
	}
}
