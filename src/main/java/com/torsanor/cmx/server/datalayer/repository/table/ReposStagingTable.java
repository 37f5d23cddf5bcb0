/*
 * Models a staging table that belongs to a base object or dependent object and holds copies of
 * selected parent columns, plus system columns supplied by a shared table adapter. Constructors
 * resolve the source system and keep a snapshot of it in oldSourceSystem. commit runs in one
 * transaction: it pushes parallel degree changes to the four child tables, commits through the
 * superclass, registers with the parent and then reconciles trust settings for base object columns
 * between the old and current source systems. commitViaMapping loads the child tables by name,
 * commits, and then creates, syncs or deletes the raw, reject, previous landing and online
 * previous landing tables, depending on whether a mapping exists. Columns change only through the
 * parent-column methods, and delta detection is stored as a type code plus per-column indicators.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.vers.VersioningUtil;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements ReposTableWithPackages by forwarding each package call to tableWithPackagesAdapter,
 * which shares this table's metadata object.
 */
public class ReposStagingTable extends ReposTableWithParentAdapter
	implements ReposTableWithPackages {

	/**
	 * Delta type codes stored in the metadata delta type. getDeltaType maps a null value to
	 * DELTA_TYPE_NONE. Each setter calls disableDeltaDetection first, so only one mode is set at a
	 * time.
	 */
	public static final int DELTA_TYPE_NONE = 0;
	public static final int DELTA_TYPE_DATE = 1;
	public static final int DELTA_TYPE_FULL_ROW = 2;
	public static final int DELTA_TYPE_COLUMN_SET = 3;
	/**
	 * Physical names skipped by getColumnsNotForDeltaDetection and
	 * getColumnsForDateDeltaDetection. Only the keys are checked in this class, so the
	 * DELTA_TYPE_DATE values are never read here. The map is public, static and mutable, so it is
	 * shared by all instances.
	 */
	public static final HashMap<String, Integer> EXCLUDE_DELTA_DETECTION_COLUMNS =
		new HashMap<String, Integer>();
	static {
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("ROWID_OBJECT", DELTA_TYPE_DATE);
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("HUB_STATE_IND", DELTA_TYPE_DATE);
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("SRC_ROWID", DELTA_TYPE_DATE);
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("PKEY_SRC_OBJECT", DELTA_TYPE_DATE);
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("VERSION_SEQ", DELTA_TYPE_DATE);
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("PERIOD_START_DATE", DELTA_TYPE_DATE);
		EXCLUDE_DELTA_DETECTION_COLUMNS.put("PERIOD_END_DATE", DELTA_TYPE_DATE);
	}

	/**
	 * Current source system. The constructor fills it from the metadata row id, setSourceSystem
	 * replaces it, and commit loads it lazily when it is still null.
	 */
	private ReposSystem sourceSystem = null;
	private boolean timelineFillOnGap = false;
	/**
	 * Snapshot of the system this table was loaded with. hasSystemChanged compares it with
	 * sourceSystem by primary key, and detachColumnFromStagingTableSystem deletes trust settings
	 * from it, so it must be non-null before either runs.
	 */
	private ReposSystem oldSourceSystem = null;
	/**
	 * One adapter for all staging tables: constructors overwrite its database type and
	 * addRequiredSystemColumns overwrites its dependent-object flag, so each caller sets what it
	 * needs just before using it.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(
		TableType.STAGING);
	private static final Logger LOG = Logger.getLogger(ReposStagingTable.class);
	/**
	 * Delegate for package and dependent-object queries. Every constructor hands it this table's
	 * metadata. Its getType and duplicate are not used by the forwarding methods below.
	 */
	private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter()
		{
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

	/**
	 * The four child tables start as null. They are filled by the package-private setters or by
	 * the name lookups in commitViaMapping, or they are created by commitForRawAndRejectTables.
	 */
	private ReposRawTable rawTable = null;
	private ReposRejectTable rejectTable = null;
	private ReposPreviousLandingTable prlTable = null;
	private ReposOnlinePreviousLandingTable oplTable = null;
	private static final long serialVersionUID = 1L;

	public ReposStagingTable() {
	}

	public ReposStagingTable(ReposTableDataObject tableDataObject,
		ConnectionData connectionData, ReposTable parentTable)
		throws ReposException {
		super(tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}

		// this.parentTable was set by the superclass constructor. A null parent passes, and a
		// parent that isParentTable rejects makes the constructor throw.
		validateIsParentBaseObject(this.parentTable);

		// Every constructor points the package adapter at the same metadata object, so package
		// queries see the current row ids.
		tableWithPackagesAdapter.setMetaData(getMetaData());

		// Without connection data or a source system row id, both the source system and
		// oldSourceSystem stay null until commit loads the source system lazily and takes it as
		// the snapshot.
		if ((connectionData == null) || (getMetaData().getSourceSystemRowId() == null)) {
			return;
		}
		// The row id is trimmed before the lookup, as commit also does. A missing system or system
		// data object leaves both fields null, and commit handles that case.
		sourceSystem = ReposSystem.getSystemViaRowId(connectionData,
			getMetaData().getSourceSystemRowId().trim());
		if ((sourceSystem == null) || (sourceSystem.getSystemDataObject() == null)) {
			return;
		}
			
		// The snapshot wraps the result of duplicate() on the loaded data object rather than
		// sharing sourceSystem. Replacing sourceSystem through setSourceSystem therefore leaves
		// the old primary key available to hasSystemChanged.
		oldSourceSystem = new ReposSystem((ReposSystemDataObject) sourceSystem.getSystemDataObject().duplicate());
	}

	/**
	 * Without a parent table, no parent validation or source system lookup happens here. commit
	 * resolves the source system lazily and takes it as the snapshot.
	 */
	public ReposStagingTable(ReposTableDataObject tableDataObject,
		ConnectionData connectionData) throws ReposException {
		super(tableDataObject, connectionData);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	/**
	 * No connection data is given, so the shared adapter's database type stays at whatever another
	 * instance last set.
	 */
	public ReposStagingTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
		tableWithPackagesAdapter.setMetaData(getMetaData());
	}

	/**
	 * Adds this table to the parent's staging table collection. Any parent that isn't BASE_OBJECT
	 * is cast to ReposDependentObject, so the parent must be one of those two kinds. It is called
	 * from setParentTable and again after every commit.
	 */
	private void passSelfToParentTable() {
		ReposTable parentTable = getParentTable();

		if (parentTable == null) {
			return;
		}

		if (parentTable.getType() == TableType.BASE_OBJECT) {
			ReposBaseObject baseObject = (ReposBaseObject) parentTable;
			baseObject.addStagingTable(this);
		} else {
			ReposDependentObject dependantObject = (ReposDependentObject) parentTable;
			dependantObject.addStagingTable(this);
		}
	}

	/**
	 * Checks any parent table, not only base objects, through isParentTable. A null argument is
	 * accepted without a check.
	 */
	private void validateIsParentBaseObject(ReposTable baseObject)
		throws ReposException {
		if (baseObject == null) {
			return;
		}

		if (!isParentTable(baseObject)) {
			throw new ReposException("The base object \"" +
				parentTable.getDisplayName() +
				"\" isn't the parent of the staging table \"" +
				getPhysicalName() + "\"");
		}
	}

	public void addRequiredSystemColumns(DatabaseType databaseType)
		throws ReposException {
		// Runs only once for a table: a stored table, or one that already has columns, returns at
		// once. This makes repeated calls from setParentTableColumns harmless.
		if (!isNewObject() || !getColumns().isEmpty()) {
			return;
		}

		// The adapter is static and shared, so its dependent-object flag and the periodic
		// versioning flag copied from the parent must be set right before it adds the system
		// columns.
		tableAdapter.setIsParentDependentObject(getParentTable() instanceof ReposDependentObject);
		getMetaData().setPeriodicVersioningInd(parentTable.getMetaData().getPeriodicVersioningInd());
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
		
		// Links each system column to the parent column of the same physical name. SRC_ROWID,
		// TIMELINE_ACTION and versioning columns get no parent link, and PKEY_SRC_OBJECT links to
		// the parent's ROWID_OBJECT instead of a same-named column.
		for (ReposColumn column : getSystemColumns()) {
			if (column.getPhysicalName().equals("SRC_ROWID")) {
				continue;
			}

			if (column.getPhysicalName().equals("TIMELINE_ACTION")) {
				continue;
			}

			if (VersioningUtil.isVersionningColumnName(column.getPhysicalName())) {
				continue;
			}
			String parentColumnName = column.getPhysicalName();
			if (parentColumnName.equals("PKEY_SRC_OBJECT")) {
				parentColumnName = "ROWID_OBJECT";
			}	
			ReposColumn parentColumn = getParentTable().getColumnByPhysicalName(parentColumnName);
			column.setParentColumn(parentColumn);
		}
			
		// After linking, every system column is marked not putable.
		for (ReposColumn systemColumn : getSystemColumns()) {
			if (systemColumn.isSystemColumnPutable()) {
				systemColumn.setSystemColumnPutable(false);
			}
		}
	}

	/**
	 * Removes the trust settings of the base column from the old source system, but only when no
	 * sibling staging table of that system still uses the column. Columns without a parent column
	 * are ignored. This relies on oldSourceSystem being set in the constructor or by commit.
	 */
	private void detachColumnFromStagingTableSystem(ConnectionData connectionData, ReposColumn column) throws ReposException {
		// Columns without a parent column have no base column trust setting to remove, so they
		// return early.
		if (!column.hasParentColumn()) return;
		
		LOG.debug("Detaching " + column.getParentColumn().getPhysicalName() + " from system \"" + oldSourceSystem.getName() + "\"");
		
		//check to see if there is some other staging table for this system.
		if (!columnInOtherStagingInSystem(column.getParentColumn(), oldSourceSystem)) {
			ReposSystemColumnTrust.deleteTrustSettings(connectionData, column.getParentColumn(), oldSourceSystem);
		}
	}
	
	/**
	 * Keeps the four child tables in step with the mapping for this staging table, looked up by
	 * the trimmed primary key. Without a mapping, each existing child table is deleted and its
	 * field cleared. With a mapping, each child table copies its non-system columns from the
	 * mapping's source landing table: an existing table is synced and committed, and a missing one
	 * is created and committed.
	 */
	private void commitForRawAndRejectTables(ConnectionData connectionData)
		throws ReposException {
		MappingAdapter adapter = new MappingAdapter();

		Mapping mapping = adapter.getMappingForStagingTable(connectionData,
			getPrimaryKey().trim());
			
		if (mapping == null) {
			if (rawTable != null) {
				rawTable.delete(connectionData);
				rawTable = null;
			}
			if (rejectTable != null) {
				rejectTable.delete(connectionData);
				rejectTable = null;
			}
			
			if (prlTable != null) {
				prlTable.delete(connectionData);
				prlTable = null;
			}

			if (oplTable != null) {
				oplTable.delete(connectionData);
				oplTable = null;
			}

			return;
		}
		
		// Parallel degree and data and index spaces are copied only for Oracle and DB2, and only
		// onto newly created child tables. For existing child tables, parallel degree changes are
		// pushed from commit instead.
		boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
		boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
		boolean handleTableSpaces = oracle || db2;
		
		String dataTableSpace = getDataSpaceName();
		String indexTableSpace = getIndexSpaceName();
		
		// The mapping's source table is cast to a landing table. Its columns are loaded before any
		// child table reads them through addRemoveNonSystemColumnsFromParentTable.
		ReposLandingTable landingTable = (ReposLandingTable) ReposTable.getTableByRowId(
			connectionData, mapping.getSourceTableRowid());

		List list = new ArrayList();
		list.add(landingTable);
		ReposTable.loadColumnsIntoTables(list, connectionData);

		boolean isParentDepenentObject = (getParentTable() instanceof ReposDependentObject);
		
		// For a dependent object parent, the new raw and online previous landing tables get their
		// DEP_PKEY_SRC_OBJECT column linked to this table's column of that name. The reject and
		// previous landing tables are not linked.
		ReposColumn depPKeySrc = null;
		if (isParentDepenentObject) {
			depPKeySrc = getColumnByPhysicalName("DEP_PKEY_SRC_OBJECT");
		}
		
		// An existing child table gets its column set adjusted first, then its changed columns
		// updated from the landing table, and is then committed.
		if (rawTable != null) {

			rawTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			
			rawTable.updateModifiedNonSystemColumnsFromParentTable(connectionData,
				landingTable, false);

			rawTable.commit(connectionData);
		} else {

			// New child tables take this table's physical and display names and this table as
			// their parent. The raw and previous landing tables also call setParentTable
			// explicitly after creation.
			rawTable = ((ReposRawTable) createChildTable(
				TableType.RAW, getPhysicalName(), getDisplayName(),
				connectionData.getDatabaseType(), this));

			rawTable.setParentTable(this);
			
			
			rawTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			
			if (isParentDepenentObject) {
				rawTable.getColumnByPhysicalName("DEP_PKEY_SRC_OBJECT").setParentColumn(depPKeySrc);
			}
			
			if (handleTableSpaces) {
				rawTable.setParallelDegree(getParallelDegree());
				rawTable.setDataSpaceName(dataTableSpace);
				rawTable.setIndexSpaceName(indexTableSpace);
			}
			
			rawTable.commit(connectionData);
		}
		
		if(rejectTable!=null){
			rejectTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			
			rejectTable.updateModifiedNonSystemColumnsFromParentTable(connectionData,landingTable, false);
			
			rejectTable.commit(connectionData);

		}else{

			rejectTable = ((ReposRejectTable) createChildTable(
				TableType.REJECT, getPhysicalName(), getDisplayName(),
				connectionData.getDatabaseType(), this));

			rejectTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			if (handleTableSpaces) {
				rejectTable.setParallelDegree(getParallelDegree());
				rejectTable.setDataSpaceName(dataTableSpace);				
				rejectTable.setIndexSpaceName(indexTableSpace);
			}			
			rejectTable.commit(connectionData);
		}
		
		if (prlTable != null) {

			prlTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			
			prlTable.updateModifiedNonSystemColumnsFromParentTable(connectionData,
				landingTable, false);

			prlTable.commit(connectionData);
		} else {

			prlTable = ((ReposPreviousLandingTable) createChildTable(
				TableType.PREVIOUS_LANDING, getPhysicalName(), getDisplayName(),
				connectionData.getDatabaseType(), this));

			
			prlTable.setParentTable(this);
			
			
			prlTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			if (handleTableSpaces) {
				prlTable.setParallelDegree(getParallelDegree());
				prlTable.setDataSpaceName(dataTableSpace);
				prlTable.setIndexSpaceName(indexTableSpace);
			}
			
			prlTable.commit(connectionData);
		}
		
		if (oplTable != null) {

			oplTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
			
			oplTable.updateModifiedNonSystemColumnsFromParentTable(connectionData,
				landingTable, false);

			oplTable.commit(connectionData);
		} else {

			oplTable =  (ReposOnlinePreviousLandingTable) createChildTable(
				TableType.ONLINE_PREVIOUS_LANDING, getPhysicalName(), getDisplayName(),
				connectionData.getDatabaseType(), this);

			oplTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
						
			if (isParentDepenentObject) {
				oplTable.getColumnByPhysicalName("DEP_PKEY_SRC_OBJECT").setParentColumn(depPKeySrc);
			}
			
			if (handleTableSpaces) {
				oplTable.setParallelDegree(getParallelDegree());
				oplTable.setDataSpaceName(dataTableSpace);
				oplTable.setIndexSpaceName(indexTableSpace);
			}
			
			oplTable.commit(connectionData);
		}

	}

	/**
	 * Package-private setters let repository loaders attach child tables that were found
	 * elsewhere, so commitViaMapping and commitForRawAndRejectTables treat them as existing.
	 */
	void setRawTable(ReposRawTable rawTable) {
		this.rawTable = rawTable;
	}

	void setRejectTable(ReposRejectTable rejectTable) {
		this.rejectTable = rejectTable;
	}

	void setPrlTable(ReposPreviousLandingTable prlTable) {
		this.prlTable = prlTable;
	}
	
	void setOplTable(ReposOnlinePreviousLandingTable oplTable) {
		this.oplTable = oplTable;
	}


	/**
	 * Does a deep copy of the ReposStagingTable and all its child objects which
	 * are relevant to be copied to the new ReposStagingTable.
	 * 
	 * @return ReposObject
	 */
	public ReposObject duplicate() {
		ReposStagingTable stagingTableCopy = new ReposStagingTable(
			(ReposTableDataObject) getMetaData().duplicate());

		duplicateControlAdapterState(this, stagingTableCopy);
		populateTo(stagingTableCopy);

		// The parent table and both source system references are shared with the copy, not
		// duplicated. Only the four child tables are duplicated and re-parented to the copy.
		stagingTableCopy.parentTable = parentTable;
		stagingTableCopy.sourceSystem = sourceSystem;
		stagingTableCopy.oldSourceSystem = oldSourceSystem;

		// duplicate declares no checked exception, so a ReposException from re-parenting is
		// rethrown as a runtime exception with added context.
		try {
			stagingTableCopy.rawTable = (ReposRawTable) duplicateTable(rawTable);
			stagingTableCopy.resetParentage(stagingTableCopy.rawTable);
			stagingTableCopy.rejectTable = (ReposRejectTable) duplicateTable(rejectTable);
			stagingTableCopy.resetParentage(stagingTableCopy.rejectTable);
			stagingTableCopy.prlTable = (ReposPreviousLandingTable) duplicateTable(prlTable);
			stagingTableCopy.resetParentage(stagingTableCopy.prlTable);
			stagingTableCopy.oplTable = (ReposOnlinePreviousLandingTable) duplicateTable(oplTable);
			stagingTableCopy.resetParentage(stagingTableCopy.oplTable);
		} catch (ReposException e) {
			throw SipRuntimeException.appendContext("Failure when setting staging table copy as parent of child tables", e);
		}

		return stagingTableCopy;
	}
	
	public TableType getType() {
		return TableType.STAGING;
	}

	public boolean hasRelatedPackageInfo() {
		return tableWithPackagesAdapter.hasRelatedPackageInfo();
	}

	public List getRelatedPackages() {
		return tableWithPackagesAdapter.getRelatedPackages();
	}

	public void loadRelatedPackages(ConnectionData connectionData)
		throws ReposException {
		tableWithPackagesAdapter.loadRelatedPackages(connectionData);
	}

	public void addRelatedPackage(ReposPackage packageOnTable) {
		tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
	}

	/**
	 * Besides storing the parent through the superclass, this registers the table in the new
	 * parent's staging collection.
	 */
	public void setParentTable(ReposTable parentTable)
		throws ReposException {
		super.setParentTable(parentTable);

		passSelfToParentTable();
	}

	/**
	 * Intentionally empty: staging system columns come from addRequiredSystemColumns, which uses
	 * the staging table adapter.
	 */
	protected void addSystemColumns(DatabaseType databaseType)
		throws ReposException { /* no op */
	}

	protected void commitConstraints(ConnectionData connectionData)
		throws ReposException {
		/*
		 * no op. constraint functionality is being managed by ReposBaseObject
		 */
	}

	/**
	 * Returns true when a sibling staging table of the same parent, with a source system that
	 * equals system, holds a column whose parent column has baseColumn's physical name. For
	 * example, if two staging tables from system S both include base column NAME, each sees the
	 * other and the trust setting for NAME under S is kept. Parents other than base and dependent
	 * objects throw.
	 */
	private boolean columnInOtherStagingInSystem(ReposColumn baseColumn, ReposSystem system) throws ReposException {
		ReposTable table = getParentTable();
		Iterator iterator = null;
		
		if (table instanceof ReposBaseObject) {
			iterator = ((ReposBaseObject) table).getStagingTables().values().iterator();
		} else {
			if (table instanceof ReposDependentObject) {
				iterator = ((ReposDependentObject) table).getStagingTables().values().iterator();
			} else {
				throw new ReposException("This type of table has no staging tables");	
			}
		}

		while (iterator.hasNext()) {
			ReposStagingTable stagingTable = (ReposStagingTable)iterator.next();
			// The loop skips this table so that its own column doesn't count as another user of
			// the base column.
			if (!stagingTable.equals(this)) {
				if (stagingTable.getSourceSystem().equals(system)) {
					if (stagingTable.getColumnViaParent(baseColumn.getPhysicalName()) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void commit(ConnectionData connectionData)
		throws ReposException {

		// The single transaction is started here and ended in the finally block, so it ends on
		// both success and failure. Only DataAccessException is wrapped; a ReposException
		// propagates unchanged.
		oldCommitWarning(connectionData);
		
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();

			try {
				// The deleted-columns list is saved before super.commit so the trust cleanup loop
				// below can still read it after the superclass commit. It is cleared once that
				// cleanup has run.
				preserveDeletedColumnsList();
				
				// A changed parallel degree is written to each existing child table and committed
				// before this table's own commit.
				if (this.hasParallelDegreeChanged()) {
					if (this.rawTable != null) {
						this.rawTable.setParallelDegree(this.getParallelDegree());
						this.rawTable.commit(connectionData);
					}
					if (this.rejectTable != null) {
						this.rejectTable.setParallelDegree(this.getParallelDegree());
						this.rejectTable.commit(connectionData);
					}
					if (this.prlTable != null) {
						this.prlTable.setParallelDegree(this.getParallelDegree());
						this.prlTable.commit(connectionData);
					}
					if (this.oplTable != null) {
						this.oplTable.setParallelDegree(this.getParallelDegree());
						this.oplTable.commit(connectionData);
					}
				}

				super.commit(connectionData);

				passSelfToParentTable();

				// Loaded lazily after super.commit and before the trust settings below use it, so a
				// table built without connection data still gets its system. Assumes a source system
				// row id is set in the metadata, otherwise trim() throws.
				if (sourceSystem == null) {
					sourceSystem = ReposSystem.getSystemViaRowId(connectionData,
						getMetaData().getSourceSystemRowId().trim());
				}
				// A table built without connection data has no snapshot of an earlier system; the
				// system it is committed with becomes that snapshot.
				if (oldSourceSystem == null) {
					oldSourceSystem = sourceSystem;
				}

				// Trust reconciliation, deleted-column detaching and the xref column update all
				// run only under a base object parent. Dependent object parents skip them all.
				if (getParentTable().getType() == TableType.BASE_OBJECT) {
					boolean modified = false;
					ReposColumn column;
					for (Iterator columnsIterator = getNonSystemColumns().iterator();
							columnsIterator.hasNext();) {
						column = (ReposColumn) columnsIterator.next();

						//if trust settings are changed, before judging if it is a new settings, this is where to deal with it,
						// like if system is changed, old system should be detached and sames are to be applied to new system
						if ((column.wasNew()) && ((column.isTrustEnabled())	||
								( (!column.isTrustEnabled()) && (column.hasParentColumn()) && (column.getParentColumn().isTrustEnabled())))) {
							LOG.debug("Attaching " + column.getParentColumn().getPhysicalName() + " to system \"" + sourceSystem.getName() + "\"");
							if (!columnInOtherStagingInSystem(column.getParentColumn(), sourceSystem)) {
								ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, column.getParentColumn(), sourceSystem);
								if (trustSettings == null) {
									ReposSystemColumnTrust.createTrustSettingsObject(sourceSystem, column.getParentColumn()).commit(connectionData);
								}
							}
							if (!column.isTrustEnabled()) {
								column.setTrustEnabled(true);
								column.commit(connectionData);
							}
							modified = true;
						} else {
							// Staging trust is on but the base column is missing or untrusted: the
							// base trust setting is detached from the old system and staging trust
							// is switched off.
							if ((column.isTrustEnabled()) && ((!column.hasParentColumn()) || (!column.getParentColumn().isTrustEnabled()))) {
								detachColumnFromStagingTableSystem(connectionData, column);
								column.setTrustEnabled(false);
								column.commit(connectionData);
								modified = true;
							} else {//this is the case when in staging, trust is enabled and parent bo, trust is enabled
								//for this case if system is change we need to detach the bo from old system and attach to new system						
								if ( (!column.isNew()) && (column.isTrustEnabled()) && (column.hasParentColumn()) && (column.getParentColumn().isTrustEnabled()) && (hasSystemChanged()) ) {
									if (!columnInOtherStagingInSystem(column.getParentColumn(), oldSourceSystem)) {
										ReposSystemColumnTrust.deleteTrustSettings(connectionData, column.getParentColumn(), oldSourceSystem);
										modified = true;
									}
									
									if (!columnInOtherStagingInSystem(column.getParentColumn(), sourceSystem)) {
										ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, column.getParentColumn(), sourceSystem);
										if (trustSettings == null) {
											ReposSystemColumnTrust.createTrustSettingsObject(sourceSystem, column.getParentColumn()).commit(connectionData);
											modified = true;
										}
									}
								}								
							}
						}

						// Non-system columns that have lost their parent column are deleted after
						// the trust handling for them has run.
						if (!column.hasParentColumn()) {
							column.delete(connectionData);
							modified = true;
						}
					}
					
					// Columns removed from this table since the last commit give up their base
					// trust setting only if they were trusted.
					for (Iterator columnsIterator = getDeletedColumnsList().iterator();
							columnsIterator.hasNext();) {
						ReposColumn deletedColumn = (ReposColumn)columnsIterator.next();
						if (deletedColumn.isTrustEnabled()) {
							detachColumnFromStagingTableSystem(connectionData, deletedColumn);
						}
					}

					((ReposBaseObject) getParentTable()).updateXrefSColumns(connectionData);
				}

				clearPreservedDeletedColumnsList();
				
				// Function parameters are synced after the commit but inside the same transaction.
				LibraryAdapter.syncFuncParamsToStagingTable(connectionData,
					this);
			} finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException exception) {
			throw new ReposException(exception,
				"Could not commit staging table " + getPhysicalName() +
				" due to a data access error.");
		}
	}

	/**
	 * Non-system columns with a parent column are detached from the old source system. Lookup
	 * columns are deleted. The mapping is marked deleted and saved rather than removed, and its
	 * function is deleted, before the superclass delete and the drop of the extra tables.
	 */
	public void delete(ConnectionData connectionData)
		throws ReposException {

		oldCommitWarning(connectionData);
		
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();

			try {
				ReposColumn column;
				for (Iterator columnsIterator = getNonSystemColumns().iterator();
						columnsIterator.hasNext();) {
					column = (ReposColumn) columnsIterator.next();
					if (column.hasParentColumn()) {
						detachColumnFromStagingTableSystem(connectionData, column);
					}
					if (column.hasLookupAttached()) {
						LOG.debug("Deleting Lookup column: " + column.getPhysicalName());
						column.delete(connectionData);
					}
				}

				if (getParentTable().getType() == TableType.BASE_OBJECT) {
					((ReposBaseObject) getParentTable()).updateXrefSColumns(connectionData);
				}

				MappingAdapter mappingAdapter = new MappingAdapter();
				LibraryAdapter libraryAdapter = new LibraryAdapter();

				Mapping mapping = mappingAdapter.getMappingForStagingTable(connectionData,
					getPrimaryKey());

				if (mapping != null) {
					mapping.setDeleted(true);
					mappingAdapter.saveMapping(connectionData, mapping);

					libraryAdapter.deleteFunction(connectionData,
						mapping.getFunctionRowid());
				}

				super.delete(connectionData);
				
				// For a staging table named T, this drops T_CL, T_DLT and T_TPRL, each with its
				// own data access manager. Ignored exceptions let the delete continue when any of
				// them doesn't exist.
				String[] tablesToDelete = { "_CL", "_DLT", "_TPRL"};
				for (int i = 0; i < tablesToDelete.length; i++) {
					try {
						DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
						DropTableBuilder builder = new DropTableBuilder(
							getPhysicalName() + tablesToDelete[i]);
						builder.setIgnoreException(true);
						dataAccessManager.executeDdl(builder);
					} catch (Exception e) {
					}/* if table doesn't exist delete doesn't need to fail */
				}				
			} finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}

		} catch (DataAccessException exception) {
			throw new ReposException(exception,
				"Could not delete staging table " + getPhysicalName() +
				" due to a data access error.");
		}
	}

	public ReposColumn addColumnToTable(String physicalName,
		String displayName, DataType dataType, DatabaseType databaseType)
		throws ReposException {
		// Direct column changes are rejected. Columns follow the parent through
		// setParentTableColumns, addFromParentColumn and removeParentColumn, which call the
		// superclass methods.
		throw new ReposException(
			"Cannot add column directly to the staging table " +
			getPhysicalName() + ".  Use setParentTableColumns()");
	}

	public void deleteColumnFromTable(ReposColumn column)
		throws ReposException {
		throw new ReposException(
			"Cannot remove column directly from the staging table " +
			getPhysicalName() + ".  Use setParentTableColumns()");
	}

	public List getDependentObjects(ConnectionData connectionData)
		throws ReposException {
		return tableWithPackagesAdapter.getDependentObjects(connectionData);
	}

	public boolean deleteColumnWhenFieldRemovedFromBo(ReposColumn reposColumn) {
		// Removes the column only from the collection returned by getTableColumns and reports
		// whether it was there. Unlike removeParentColumn, it doesn't go through
		// deleteColumnFromTable.
		return getTableColumns().remove(reposColumn);
	}

	public void loadConstraintsIntoTable(ConnectionData connectionData)
		throws ReposException {
		// The parent's constraints are loaded before this table's own.
		parentTable.loadConstraintsIntoTable(connectionData);
		super.loadConstraintsIntoTable(connectionData);
	}

	/*
	 * START TABLE COLUMN MANIPULATION SECTION - This section is similar to that
	 * of ReposBaseObject. However, for base objects these have been factored
	 * out into a supporting class since they can contain sub-type tables as
	 * well. This access manipulation methods should only be called internally
	 * or by another repository object. The CMUI should use the
	 * setParentTableColumns method to add/remove columns from the staging table
	 */

	public void setParentTableColumns(List parentColumns,
		DatabaseType databaseType, boolean copyLookupInfo)
		throws ReposException {

		// Makes the non-system columns mirror exactly the given parent columns. For example, with
		// staging columns A and B and a list of B and C, C is added and A is removed. Every listed
		// column must be owned by the parent, or an exception is thrown partway through.
		if (getParentTable() == null) {
			throw new ReposException("The parent table of the staging table " +
				getPhysicalName() + " is not set.");
		}

		// On the first call for a new table this adds and links the system columns. Later calls
		// change nothing.
		addRequiredSystemColumns(databaseType);

		for (Iterator columnsIterator = parentColumns.iterator();
				columnsIterator.hasNext();) {
			ReposColumn column = (ReposColumn) columnsIterator.next();
			if (!column.getOwningTable().equals(getParentTable())) {
				throw new ReposException("The column " +
					column.getPhysicalName() +
					" is not part of the parent table " +
					getParentTable().getPhysicalName());
			}

			if (!column.isSystemColumn()) {
				if (getColumnByPhysicalName(column.getPhysicalName()) == null) {
					// A new copy has its default cleared and is made nullable. With copyLookupInfo
					// the lookup column row id is copied and the lookup system cleared; otherwise
					// the lookup system is set to this table's source system, which must already
					// be set.
					ReposColumn column2 = column.duplicateForChildTable(this);
					column2.setDataDefault(null);
					column2.setIsNullable(true);
					if (column.hasLookupAttached()) {
						if (copyLookupInfo) {
							column2.getMetaData().setLookupColumnRowId(column.getMetaData().getLookupColumnRowId());
							column2.getMetaData().setLookupSystemRowId(null);
						} else {
							column2.setLookupSystemId(getSourceSystem().getPrimaryKey());
						}
					}
					addColumnPreserveSequence(column2);
				}
			}
		}

		// Second pass: non-system columns whose parent column is no longer listed are removed
		// through the superclass, because this class's deleteColumnFromTable always throws.
		for (Iterator columnsIterator = getColumns().iterator();
				columnsIterator.hasNext();) {
			ReposColumn column = (ReposColumn) columnsIterator.next();
			if (!column.isSystemColumn() && (column.getOwningTable() != null) &&
					column.hasParentColumn() &&
					!parentColumns.contains(column.getParentColumn())) {
				super.deleteColumnFromTable(column);
			}
		}
	}

	public void addFromParentColumn(String physicalName)
		throws ReposException {

		// The column must exist in the parent, must not be a system column, and must not already
		// be in this table. Each failure throws a ReposException.
		ReposColumn column = getParentTable()
										 .getColumnByPhysicalName(physicalName);

		if (column == null) {
			throw new ReposException("Couldn't find column '" + physicalName +
				"'");
		}

		if (column.isSystemColumn()) {
			throw new ReposException("Can't add from system column");
		}

		if (getColumnByPhysicalName(physicalName) != null) {
			throw new ReposException("Column '" + physicalName +
				"' already exists");
		}

		// A column deleted earlier with the same name is taken back from the deleted list, so the
		// same column object is restored rather than replaced by a fresh copy.
		for (Iterator deletedColumns = super.getDeletedColumnsIterator();
				deletedColumns.hasNext();) {
			ReposColumn deletedColumn = (ReposColumn) deletedColumns.next();
			if (deletedColumn.getPhysicalName().equals(column.getPhysicalName())) {
				deletedColumns.remove();
				addColumnPreserveSequence(deletedColumn);
				return;
			}
		}

		// add a brand new column copied from parent table
		ReposColumn column2 = column.duplicateForChildTable(this);

		addColumnPreserveSequence(column2);
	}

	public void addColumnInSequence(ReposColumn column)
		throws ReposException {

		// Non-system columns are stored without a default and as nullable. A blank lookup system
		// is filled from this table's source system when the parent column has a lookup, so
		// non-system columns must have a parent column.
		if (!column.isSystemColumn()) {
			column.setDataDefault(null);
			column.setIsNullable(true);
			
			if ((column.getParentColumn().hasLookupAttached()) && ((column.getLookupSystemId() == null) || (column.getLookupSystemId().trim().length() == 0))) {
				column.setLookupSystemId(getSourceSystem().getPrimaryKey());
			}
			
		}

		super.addColumnInSequence(column);
	}
	
	/*
	 * Adds the column and keeps the display sequence it had before.
	 */
	protected void addColumnPreserveSequence(ReposColumn column) throws ReposException {
		// The sequence is read before insertion and written back after it. A column with display
		// sequence 5 keeps 5, whatever addColumnInSequence assigned.
		int sequence = column.getDisplaySequence();
		addColumnInSequence(column);
		column.setDisplaySequence(sequence);
	}

	public void removeParentColumn(String physicalName)
		throws ReposException {

		// Checks in order: the column exists in the parent, it is not a system column, and this
		// table has a column of that name. Each failure throws. The removal then goes through the
		// superclass, because this class's deleteColumnFromTable always throws.
		ReposColumn column = getParentTable()
										 .getColumnByPhysicalName(physicalName);

		if (column == null) {
			throw new ReposException("Couldn't find column '" + physicalName +
				"'");
		}

		if (column.isSystemColumn()) {
			throw new ReposException("Can't remove a system column");
		}

		ReposColumn stagingColumn = getColumnByPhysicalName(physicalName);

		if (stagingColumn == null) {
			throw new ReposException("Column '" + physicalName +
				"' doesn't exist");
		}

		super.deleteColumnFromTable(stagingColumn);
	}

	/*
	 * Deletes the column and restores the display sequences the remaining
	 * columns had before the deletion.
	 */	
	protected void internalDeleteColumnFromTable(ReposColumn column) throws ReposException {
		// Sequences are keyed by physical name before the deletion and written back afterwards.
		// For example, with columns at 1, 2 and 3, deleting the one at 2 leaves the others at 1
		// and 3, so the gap stays.
		Map sequences = new HashMap();		
		//populate the map with the earlier sequence
		for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
			ReposColumn iteratedColumn = (ReposColumn) iterator.next();
			sequences.put(iteratedColumn.getPhysicalName(), iteratedColumn.getDisplaySequence());		
		}
		
		super.internalDeleteColumnFromTable(column);

		//restore the earlier sequences
		for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
			ReposColumn tableColumn = (ReposColumn) iterator.next();
			Integer iteratedColumnSequence = (Integer) sequences.get(tableColumn.getPhysicalName());	
			if (iteratedColumnSequence != null) {
				tableColumn.setDisplaySequence(iteratedColumnSequence);			
			}
		}	
	}
	

	public ReposSystem getSourceSystem() {
		return sourceSystem;
	}

	public void setSourceSystem(ReposSystem sourceSystem) {
		// oldSourceSystem is left untouched, so the next commit's hasSystemChanged sees the switch
		// and moves trust settings. The argument must be non-null.
		this.sourceSystem = sourceSystem;
		getMetaData().setSourceSystemRowId(sourceSystem.getPrimaryKey());
	}

	public boolean isTimelineFillOnGap() {
		return timelineFillOnGap;
	}

	public void setTimelineFillOnGap(boolean timelineFillOnGap) {
		// Kept in the field returned by isTimelineFillOnGap and in the metadata.
		this.timelineFillOnGap = timelineFillOnGap;
		getMetaData().setTimelineFillOnGap(timelineFillOnGap);
	}

	public void setCellRefreshUpdate(boolean refreshUpdate) {
		// The metadata stores the flag as an integer through BooleanUtil, and
		// doesCellRefreshUpdate reads it back the same way.
		getMetaData().setCellRefreshUpdateIndicator(BooleanUtil.asInteger(
				refreshUpdate));
	}
	
	public boolean doesCellRefreshUpdate() {
		return BooleanUtil.isTrue(getMetaData().getCellRefreshUpdateIndicator());
	}

	public ReposRawTable getRawTable() {
		return rawTable;
	}

	public ReposRejectTable getRejectTable() {
		return rejectTable;
	}

	public ReposPreviousLandingTable getPrlTable() {
		return prlTable;
	}

	public ReposOnlinePreviousLandingTable getOplTable() {
		return oplTable;
	}

	public ReposRejectTable getRejectTable(ConnectionData connectionData) throws ReposException {
		// Loads the reject table lazily by type REJECT and this table's primary key as parent row
		// id. The result is cached in the field, including a result that was already set by the
		// other loaders.
		if (rejectTable == null) {
			QueryCriteriaTableByType queryCriteria = new QueryCriteriaTableByType(TableType.REJECT);
			queryCriteria.setParentTableRowId(getPrimaryKey());
			rejectTable = (ReposRejectTable)ReposTable.getTable(connectionData, queryCriteria);
		}
		return rejectTable;
	}
	
	public int getRawDataRetentionLength() {
		return getMetaData().getRawDataRetentionLength();
	}

	public RawDataRetentionUnit getRawDataRetentionUnit() {
		return RawDataRetentionUnit.mapUnitCodeToEnum(getMetaData()
																		 .getRawDataRetentionUnitCode());
	}

	public void setRawDataRetention(int retentionLength,
		RawDataRetentionUnit rawDataRetentionUnit) {
		// NONE clears the unit code and stores length 0, ignoring retentionLength. Any other unit
		// stores both values as given.
		if (rawDataRetentionUnit == RawDataRetentionUnit.NONE) {
			getMetaData().setRawDataRetentionUnitCode(null);
			getMetaData().setRawDataRetentionLength(0);
		} else {
			getMetaData().setRawDataRetentionLength(retentionLength);
			getMetaData().setRawDataRetentionUnitCode(rawDataRetentionUnit.getUnitCode());
		}
	}

	/**
	 * Resets the type to NONE and clears the delta indicator on every column. Each other delta
	 * setter calls it first.
	 */
	public void disableDeltaDetection() {
		getMetaData().setDeltaType(DELTA_TYPE_NONE);
		for (Iterator columnsIterator = getColumns().iterator(); columnsIterator.hasNext();) {
			ReposColumn column = (ReposColumn) columnsIterator.next();
			column.getMetaData().setDeltaIndicator(BooleanUtil.I_FALSE);
		}
	}
	
	public void setFullRowDeltaDetection() {
		disableDeltaDetection();
		getMetaData().setDeltaType(DELTA_TYPE_FULL_ROW);
	}

	/**
	 * Returns true if and only if this staging table to detect delta for the entire row.
	 * 			
	 */
	public boolean isUsingFullRowDeltaDetection() {
		if (getMetaData().getDeltaType() == null) {
			return false;
		}
		
		return (getMetaData().getDeltaType().intValue() == DELTA_TYPE_FULL_ROW);
	}

	
	/**
	 * The type is set to DATE and all indicators are cleared before the column is checked. A null
	 * column, or one that identifyContainedColumn can't match in this table, therefore throws
	 * IllegalArgumentException after the previous setting has already been wiped.
	 */
	public void setDateColumnDeltaDetection(ReposColumn dateColumn) {
		disableDeltaDetection();
		getMetaData().setDeltaType(DELTA_TYPE_DATE);

		ReposColumn ownedDateColumn = null;
		if (dateColumn!=null) 
			ownedDateColumn = identifyContainedColumn(dateColumn);
			
		if (ownedDateColumn != null) {
			dateColumn.getMetaData().setDeltaIndicator(BooleanUtil.I_TRUE);
		} else {
			throw new IllegalArgumentException("The column cannot be removed because it's being used as the delta detection column");
		}
	}

	public boolean isUsingDateColumnDeltaDetection() {
		if (getMetaData().getDeltaType() == null) {
			return false;
		}
		
		return (getMetaData().getDeltaType().intValue() == DELTA_TYPE_DATE);
	}

	public void setColumnSetDeltaDetection() {
		disableDeltaDetection();
		getMetaData().setDeltaType(DELTA_TYPE_COLUMN_SET);
	}
	
	public boolean isUsingColumnSetDeltaDetection() {
		if (getMetaData().getDeltaType() == null) {
			return false;
		}
		
		return (getMetaData().getDeltaType().intValue() == DELTA_TYPE_COLUMN_SET);
	}

	/**
	 * Flagged columns in column order. After setDateColumnDeltaDetection this is the single date
	 * column.
	 */
	public List<ReposColumn> getColumnsForDeltaDetection() {
		List<ReposColumn> deltaDetectionColumns = new ArrayList<ReposColumn>();
		for (ReposColumn column : getColumns()) {
			if (BooleanUtil.isTrue(column.getMetaData().getDeltaIndicator())) {
				deltaDetectionColumns.add(column);
			}
		}
		return deltaDetectionColumns;
	}
	
	/**
	 * Unflagged columns, minus the names in EXCLUDE_DELTA_DETECTION_COLUMNS, in column order.
	 */
	public List<ReposColumn> getColumnsNotForDeltaDetection() {
		List<ReposColumn> deltaDetectionColumns = new ArrayList<ReposColumn>();
		for (ReposColumn column : getColumns()) {
			if (BooleanUtil.isFalse(column.getMetaData().getDeltaIndicator())) {
				if (!EXCLUDE_DELTA_DETECTION_COLUMNS.containsKey(column.getPhysicalName())) {
					deltaDetectionColumns.add(column);
				}
			}
		}
		return deltaDetectionColumns;
	}

	public void setDeltaAllowedOnRejects(boolean allowDeltaOnRejects) {
		if (allowDeltaOnRejects) {
			getMetaData().setDeltaAllowedOnRejectsIndicator(Boolean.TRUE);
		} else {
			getMetaData().setDeltaAllowedOnRejectsIndicator(Boolean.FALSE);
		}
	}

	public boolean isDeltaAllowedOnRejects() {
		if (getMetaData().getDeltaAllowedOnRejectsIndicator() == null) {
			return false;
		}
		// A null indicator is read as false, and the setter always stores a non-null Boolean.
		return getMetaData().getDeltaAllowedOnRejectsIndicator();
	}

	
	public int getDeltaType() {
		if (getMetaData().getDeltaType() == null) {
			return DELTA_TYPE_NONE;
		}
		return getMetaData().getDeltaType();
	}

	
	public ReposColumn getDataColumnForDeltaDetection()
	{
		// Returns the first flagged column in column order, or null when no column is flagged.
		for(Iterator columnsIterator = getColumns().iterator(); columnsIterator.hasNext();) {
			ReposColumn column = (ReposColumn) columnsIterator.next();
			if (BooleanUtil.isTrue(column.getMetaData().getDeltaIndicator())) {
				return column;
			}
		}			
		return null;
	}

	public List getColumnsForDateDeltaDetection(Mapping mapping) {
		// Date-typed columns that the mapping maps and that are not excluded by name. A null
		// mapping yields an empty list.
		List deltaDetectionColumns = new ArrayList();
		for (Iterator iterator = getColumns().iterator();
				iterator.hasNext();) {
			ReposColumn column = (ReposColumn) iterator.next();			
			if (mapping != null && column.isDateType()) {
				if (isStagingTableColumnMapped(mapping, column)) {
					if (!EXCLUDE_DELTA_DETECTION_COLUMNS.containsKey(column.getPhysicalName())) {
						deltaDetectionColumns.add(column);
					}
				}	
			}
		}		
		return deltaDetectionColumns;
	}
	
	private boolean isStagingTableColumnMapped(Mapping mapping, ReposColumn column) {
		// A column counts as mapped when the mapping's column mappings hold an entry keyed by its
		// trimmed primary key.
		return mapping.getColumnMappings().get(column.getPrimaryKey().trim()) != null;
	}
	
	public boolean isDiStaging() {
		return getMetaData().getDiStagingInd();
	}

	public void setDiStaging(boolean diStaging) {
		getMetaData().setDiStagingInd(diStaging);
	}
	
    public boolean isMrsSynchronized() {
        return getMetaData().getMrsSynchronized();
    }

    public void setMrsSynchronized(boolean mrsSynchronized) {
        getMetaData().setMrsSynchronized(mrsSynchronized);
    }

	public void commitViaMapping(ConnectionData connectionData)	throws ReposException {
		// Loads the parent and finds each missing child table by this table's physical name plus
		// the type suffix, so commitForRawAndRejectTables updates existing tables instead of
		// creating new ones. A child table that isn't found stays null and is created there.
		if (getParentTable() == null) {
			loadParentTable(connectionData);
		}
		
		if (rawTable == null) {
			rawTable = (ReposRawTable) getTableByName(connectionData, getPhysicalName() + TableType.RAW.getTableSuffix());
		}
		
		if (rejectTable == null) {
			rejectTable = (ReposRejectTable) getTableByName(connectionData, getPhysicalName() + TableType.REJECT.getTableSuffix());
		}			
		
		if (prlTable == null) {
			prlTable = (ReposPreviousLandingTable) getTableByName(connectionData, getPhysicalName() + TableType.PREVIOUS_LANDING.getTableSuffix());
		}	
		
		if (oplTable == null) {
			oplTable = (ReposOnlinePreviousLandingTable) getTableByName(connectionData, getPhysicalName() + TableType.ONLINE_PREVIOUS_LANDING.getTableSuffix());
		}	
		
		// mark the meta data as updated before committing
		getMetaData().forceUpdate();
		
		// This table is committed before its child tables are synced, and both steps use the
		// mapping loaded by commitForRawAndRejectTables.
		commit(connectionData);		
		commitForRawAndRejectTables(connectionData);
	}
	
	public ReposColumn addColumnToTable(ColumnMetaData columnMetaData, String displayName, DatabaseType databaseType) throws ReposException {
		throw new ReposException("Cannot add column directly to the staging table " + getPhysicalName() + ".  Use setParentTableColumns()");
	}
	
	public ReposColumn addColumnToTable(int displaySequence, ColumnMetaData columnMetaData, String displayName, DatabaseType databaseType) throws ReposException {
		throw new ReposException("Cannot add column directly to the staging table " + getPhysicalName() + ".  Use setParentTableColumns()");
	}
	
	public ReposColumn addColumnToTable(int displaySequence, String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException {
		throw new ReposException("Cannot add column directly to the staging table " + getPhysicalName() + ".  Use setParentTableColumns()");
	}

	public boolean isInitialTakeonEnabled() {
		return BooleanUtil.isTrue(getMetaData().getInitialTakeonIndicator());
	}

	public void setInitialTakeonEnabled(boolean enabled) {
		getMetaData().setInitialTakeonIndicator(BooleanUtil.asInteger(enabled));
	}

	public long getTakeonGap() {
		return getMetaData().getTakeonGap();
	}

	public void setTakeonGap(long takeonGap) {
		getMetaData().setTakeonGap(takeonGap);
	}
	
	public static List getStagingTablesForParent(ConnectionData connectionData, ReposTable table) throws ReposException {
		// Results are cached per parent physical name in the DISABLE_WHEN_LOCK cache. On a miss,
		// staging tables are queried by the parent's row id and type STAGING, and the list is
		// stored with autonomousPut.
		String cacheComponentName = "ReposStagingTable.getStagingTablesForParent";
		
		String cacheKey = table.getPhysicalName();
		
		List cachedData = (List) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey);
		if (cachedData != null) {
			return cachedData;
		}
		
		List stagingTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(table.getPrimaryKey(), TableType.STAGING));
		
		ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey, stagingTables);
		
		return stagingTables;
	}
	
	public boolean hasSystemChanged() {
		// Compares primary keys, so both systems must be non-null. When commit has just copied
		// sourceSystem into an empty snapshot, this returns false.
		return !sourceSystem.getPrimaryKey().equals(oldSourceSystem.getPrimaryKey());
	}
}
