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
 * Represents the external match output table in the metadata repository.
 */
 public class ReposExternalMatchOutputTable extends ReposTableWithParentAdapter implements ReposTableWithPackages {

	private static Category log = Category.getInstance(ReposExternalMatchOutputTable.class);

	/**
	 * A static instance of the table adapter for this type of table (which is exaclty the same for all tables of this
	 * type).
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.EXTERNAL_MATCH_OUTPUT);

	private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter() {
		private static final long serialVersionUID = 1L;

		@Override
		public TableType getType() {
			return null;
		}

		@Override
		public ReposObject duplicate() {
			return null;
		}
	};

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor. Do <b>NOT</b> call the method
	 */
	public ReposExternalMatchOutputTable() {
		super();
	}

	/**
	 * Constructs a temporary object from which a new external match output table may be created.
	 * 
	 * @param metaData
	 *            empty metadata
	 * @param connectionData
	 *            a valid connection
	 * @param parentTable
	 *            the base object in the repository associated with this table
	 * @throws ReposException
	 *             in case the table supplied as the parent table is not the parent of this table
	 */
	public ReposExternalMatchOutputTable(ReposTableDataObject metaData, ConnectionData connectionData,
			ReposTable parentTable) throws ReposException {
		super(metaData, connectionData, parentTable);
		if (connectionData != null) {
			// Shared static adapter; this sets the database type for every output table.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// A null parent is allowed. A non-null one must pass isParentTable or construction fails.
		validateIsParentBaseObject(this.parentTable);
		// The package adapter shares this table's metadata.
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	/**
	 * Constructs a temporary object from which a new external match output table may be crated.
	 * 
	 * @param metaData
	 *            empty metadata
	 * @param connectionData
	 *            a valid connection
	 * @throws ReposException
	 */
	public ReposExternalMatchOutputTable(ReposTableDataObject metaData, ConnectionData connectionData)
			throws ReposException {
		super(metaData, connectionData);
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	public ReposExternalMatchOutputTable(ReposTableDataObject metaData) {
		super(metaData);
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	@Override
	protected void addSystemColumns(DatabaseType dbType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, dbType);
	}

	/**
	 * Used to associate the current match table with its parent table. Only the corresponding
	 * <code>ReposBaseObject</code> will be passed to.
	 */

	private void passSelfToParentTable() {
		ReposTable parentTab = this.getParentTable();
		if (parentTab == null) {
			return;
		}
		else if (parentTab.getType() == TableType.BASE_OBJECT) {
			ReposBaseObject baseObj = (ReposBaseObject) parentTab;
			// Registers this table as the base object's external match output table, and only when
			// the parent really is a base object.
			baseObj.setEmoTable(this);
		}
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
					+ "\" isn't the parent of the external match table \"" + getPhysicalName() + "\"", log);
		}
	}

	/**
	 * Returns a copy of this object that is not associated with a table in the repository.
	 * 
	 * @see ReposObject#duplicate()
	 */
	@Override
	public ReposObject duplicate() {
		ReposTableDataObject newMetaData = (ReposTableDataObject) this.getMetaData().duplicate();
		// The metadata-only constructor wires the package adapter and runs no parent validation.
		ReposExternalMatchOutputTable newTable = new ReposExternalMatchOutputTable(newMetaData);
		duplicateControlAdapterState(this, newTable);
		populateTo(newTable);
		return newTable;
	}

	/**
	 * Get the table type
	 */
	@Override
	public TableType getType() {
		return TableType.EXTERNAL_MATCH_OUTPUT;
	}

	@Override
	public boolean hasRelatedPackageInfo() {
		return tableWithPackagesAdapter.hasRelatedPackageInfo();
	}

	@Override
	public List getRelatedPackages() {
		return tableWithPackagesAdapter.getRelatedPackages();
	}

	@Override
	public void loadRelatedPackages(ConnectionData conData) throws ReposException {
		tableWithPackagesAdapter.loadRelatedPackages(conData);
	}

	@Override
	public void addRelatedPackage(ReposPackage related) {
		tableWithPackagesAdapter.addRelatedPackage(related);
	}

	/**
	 * Sets the parent table and registers this table with it
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		super.setParentTable(parentTable);
		this.passSelfToParentTable();
	}

	/**
	 * Removes all non-system columns from this table
	 */
	public void removeParentColumns(ConnectionData conData) throws ReposException {
		// Deletes every non-system column. The connection argument is not used.
		Iterator colIt = getColumns().iterator();
		while (colIt.hasNext()) {
			ReposColumn column = (ReposColumn) colIt.next();
			if (!column.isSystemColumn()) {
				super.deleteColumnFromTable(column);
			}
		}
	}

	@Override
	protected void commitConstraints(ConnectionData conData) throws ReposException {
		// Commits the adapter's indexes only; no foreign keys are created.
		List keyConstraints = createIndexesFromAdapter(tableAdapter);
		Iterator iterator = keyConstraints.iterator();
		while (iterator.hasNext()) {
			ReposKeyConstraint kc = (ReposKeyConstraint) iterator.next();
			kc.commit(conData);
		}
	}
}
