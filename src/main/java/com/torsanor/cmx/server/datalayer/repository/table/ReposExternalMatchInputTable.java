package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Represents the external match input table in the metadata repository. Contains secondary object
 * instances for the same (or similar) entities as base objects in the hub.
 */
 public class ReposExternalMatchInputTable extends ReposTableWithParentAdapter implements ReposTableWithPackages {

	private static Category log = Category.getInstance(ReposExternalMatchInputTable.class);

	/**
	 * A static instance of the table adapter for this type of table (which is exaclty the same for all tables of this
	 * type).
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.EXTERNAL_MATCH_INPUT);

	/**
	 * Package handling is delegated to this anonymous adapter. Its own type and duplicate methods
	 * return null, so it is only used through its package methods.
	 */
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
	public ReposExternalMatchInputTable() {
		super();
	}

	/**
	 * Constructs a temporary object from which a new external match input table may be created.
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
	public ReposExternalMatchInputTable(ReposTableDataObject metaData, ConnectionData connectionData,
			ReposTable parentTable) throws ReposException {
		super(metaData, connectionData, parentTable);
		if (connectionData != null) {
			// The adapter is static and shared by every table of this type, so setting the
			// database type here changes it for all instances; later calls with another connection
			// overwrite it.
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Runs after the superclass constructor has stored the parent, so it checks the field the
		// superclass set, not the raw argument. A null parent passes without error.
		validateIsParentBaseObject(this.parentTable);
		// The package adapter must see the same metadata object as this table. This constructor
		// and the metadata-only one both wire it; the two-argument constructor does not.
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	/**
	 * Constructs a temporary object from which a new external match input table may be crated.
	 * 
	 * @param metaData
	 *            empty metadata
	 * @param connectionData
	 *            a valid connection
	 * @throws ReposException
	 */
	public ReposExternalMatchInputTable(ReposTableDataObject metaData, ConnectionData connectionData)
			throws ReposException {
		// Unlike the three-argument constructor, this one does not set the shared adapter's
		// database type.
		super(metaData, connectionData);
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	public ReposExternalMatchInputTable(ReposTableDataObject metaData) {
		super(metaData);
		// Wires the package adapter to this table's metadata, so duplicate(), which uses this
		// constructor, gets a working package adapter.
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
		// A null parent is ignored. A parent of any type other than base object is kept by the
		// superclass but not told about this table.
		ReposTable parentTab = this.getParentTable();
		if (parentTab == null) {
			return;
		}
		else if (parentTab.getType() == TableType.BASE_OBJECT) {
			ReposBaseObject baseObj = (ReposBaseObject) parentTab;
			// The cast is guarded by the type check above, so only a base object is registered as
			// owning this external match input table.
			baseObj.setEmiTable(this);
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
			// The message reads the parentTable field, which the constructor passes in as
			// parentTab, so both refer to the same table here.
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
		// The copy is built from duplicated metadata through the metadata-only constructor, so it
		// is not tied to a repository row and no parent check runs.
		ReposExternalMatchInputTable newTable = new ReposExternalMatchInputTable(newMetaData);
		duplicateControlAdapterState(this, newTable);
		populateTo(newTable);
		return newTable;
	}

	/**
	 * Get the table type
	 */
	@Override
	public TableType getType() {
		return TableType.EXTERNAL_MATCH_INPUT;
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
		// Must run after the superclass has stored the new parent, because passSelfToParentTable
		// reads it back through getParentTable().
		this.passSelfToParentTable();
	}

	/**
	 * Removes all non-system columns from this table
	 */
	public void removeParentColumns(ConnectionData conData) throws ReposException {
		// Only system columns survive. The connection argument is not used.
		Iterator colIt = getColumns().iterator();
		while (colIt.hasNext()) {
			ReposColumn column = (ReposColumn) colIt.next();
			if (!column.isSystemColumn()) {
				super.deleteColumnFromTable(column);
			}
		}
	}

	/**
	 * Adds a VARCHAR column of maximum length for each match column
	 */
	public void setColumnsFromMatchColums(List matchColumns, ConnectionData conData) throws ReposException {
		Iterator matchColumnsIt = matchColumns.iterator();
		while (matchColumnsIt.hasNext()) {
			ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumnsIt.next();
			// The physical name of each match column is used both as the column name and as its
			// display name.
			ReposColumn newColumn = ReposColumn.createColumn(this, matchColumn.getPhysicalName(),
					matchColumn.getPhysicalName(), DataType.VARCHAR, conData.getDatabaseType());
			// Every column is created as VARCHAR at the largest length the target database allows,
			// so any match value fits whatever its source type.
			newColumn.setDataLength(DataType.VARCHAR.getDatabaseSpecificDataType(conData.getDatabaseType())
					.getMaxLength());
			super.addColumnInSequence(newColumn);
		}
	}

	/**
	 * Returns <code>true</code> if the non-system columns of this table differ from the given match columns
	 */
	public boolean checkColumnsFromMatchColums(List matchColumns, ConnectionData conData) throws ReposException {
		int columnsSize = this.getColumns().size();
		int systemColumns = this.getSystemColumns().size();
		// This is a fast check: if the count of non-system columns differs from the count of match
		// columns, the two sets cannot match. For example, 12 columns with 5 system columns
		// against 6 match columns gives 7 against 6, so the result is true.
		if ((columnsSize - systemColumns) != matchColumns.size()) return true;
		Iterator matchColumnsIt = matchColumns.iterator();
		while (matchColumnsIt.hasNext()) {
			ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumnsIt.next();
			ReposColumn column = this.getColumnByPhysicalName(matchColumn.getPhysicalName());
			if (column == null) return true;
			else {
				// A column with the right name but a non-string type also counts as a difference,
				// because setColumnsFromMatchColums only creates VARCHAR columns.
				if (!column.isStringType()) {
					return true;
				}
			}
		}
		return false;

	}

	@Override
	protected void commitConstraints(ConnectionData conData) throws ReposException {
		// Only the indexes defined by the shared adapter are committed for this table; no foreign
		// keys are created.
		List keyConstraints = createIndexesFromAdapter(tableAdapter);
		Iterator iterator = keyConstraints.iterator();
		while (iterator.hasNext()) {
			ReposKeyConstraint kc = (ReposKeyConstraint) iterator.next();
			kc.commit(conData);
		}
	}

}
