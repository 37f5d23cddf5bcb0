/*
 * Abstract repository model of a database table: it holds the table's metadata row and an ordered
 * list of columns numbered by display sequence, builds the concrete subclass for each stored table
 * type, and commits or deletes a table either against the live database (DDL plus metadata rows in
 * one transaction) or against an in-memory MrmRepository. Metadata edits go to a working copy
 * (newTableDataObject), which getMetaData prefers and which a commit promotes. Removed columns
 * wait in a "deletedColumns" property until commit drops them. Sync helpers copy column changes
 * from a parent or sibling table into this one. Static loaders read tables, attach their columns
 * in batches and link children to parents, and two single-table lookups are cached in ServerCache.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectControl;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDb2DropColumn;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTableWithNullValues;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimpleBoundParameter;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaPackages;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableViaDisplayName;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectDeleteControl;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ForeignKeyDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.IndexDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sorting uses the physical name (compareTo), while equals and hashCode use the trimmed primary
 * key and fall back to object identity when either key is null.
 */
public abstract class ReposTable extends ReposObjectControlAdapter implements
        ReposObject, ReposObjectDeleteControl, Serializable, ConvertableDataObject, Comparable<ReposTable> {

	/**
	 * Starts as a synchronized list, but populateTo and loadColumnsIntoTables replace it with the
	 * plain list they build. List order is expected to match display sequence 1..n, which the add,
	 * insert and delete helpers keep.
	 */
	protected List<ReposColumn> columns = Collections.synchronizedList(new ArrayList<ReposColumn>());
	/**
	 * The committed metadata row; the table's key and its isNew state are read from this object.
	 */
	private ReposTableDataObject tableDataObject = null;
	/**
	 * Working copy made by prepareDataObjectForMarking; while non-null, getMetaData returns it and
	 * both commit paths write it, then promote it to tableDataObject.
	 */
	private ReposTableDataObject newTableDataObject = null;
	/**
	 * Trimmed primary key cached on first non-null read by getPrimaryKey; once set it is not
	 * refreshed from the metadata.
	 */
	private String primaryKey = null;
	/**
	 * Set by deleteAllTables before dependent objects are removed, so other deletions can see this
	 * table is already going.
	 */
	private boolean deleted;
	/**
	 * Filled only while committing an existing BASE_OBJECT that keeps columns other than the ones
	 * just added; read through isTableHasData.
	 */
	private boolean tableHasData = false;
	private static final Logger log = Logger.getLogger(ReposTable.class);
	private static final long serialVersionUID = 1L;

	public ReposTable() {

	}

	public ReposTable(ReposTableDataObject tableDataObject)  {
		this.tableDataObject = tableDataObject;
	}

	/**
	 * The connection is accepted for subclass constructors with the same signature but is not used
	 * here.
	 */
	public ReposTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
		this(tableDataObject);
	}

	

	/**
	 * Applies column changes to the live database. Drops of deleted columns come first, then one
	 * ALTER TABLE adds the new columns, and only after that each column's metadata row is
	 * committed. commit calls this after the table row is written, so the table's key already
	 * exists for the column rows.
	 */
	private void commitColumns(ConnectionData connectionData) throws ReposException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		try {
			// Make sure there are the necessary columns.
			if (columns.isEmpty() && (isRequireColumns())) {
				// isRequireColumns is true only for a new, empty table that is not a custom
				// package, so an existing table may commit with no columns.
				throw new ReposException("There are no columns in the table \""
				        + getPhysicalName() + "\" but there must be.", log);
			}

			// Drops apply only to existing tables; a new table's CREATE TABLE was built from the
			// current column list, so there is nothing to drop.
			if (!isNewObject()) {
				// Delete columns deleted from the table. On DB2 each column is
				// dropped separately.

				if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
					// On non-DB2 databases all drops are collected into one ALTER TABLE statement.
					AlterTableColumnBuilder alterTableToDropColumns = new AlterTableColumnBuilder(getPhysicalName());
					alterTableToDropColumns.setToDropColumns();
					for (Iterator<ReposColumn> deletedColumnsIterator = getDeletedColumnsList().iterator(); deletedColumnsIterator
					        .hasNext();) {
						ReposColumn column = deletedColumnsIterator.next();
						// The column's metadata row is deleted even when generateCreateTableDdl is
						// false; only the physical drop depends on it.
						column.delete(connectionData);
						if (generateCreateTableDdl()) {
							alterTableToDropColumns.addColumnToDrop(column.getPhysicalName());
							column.executePreColumnDropDdl(connectionData);
						}
					}

					// Execute DDL to drop deleted columns, then clear list.
					if (alterTableToDropColumns.hasColumnsAdded()) {
						// The deleted list is cleared only when drop DDL was actually run; if no
						// column was added to the builder, the list stays for a later commit.
						dataAccessManager.executeDdl(alterTableToDropColumns);
						clearDeletedColumnsList();
					}
				} else {
					// DB2 path: each column is dropped by its own DB2_DROP_COLUMN execution
					// object, package tables get no physical drop, and this branch does not clear
					// the deleted list.
					for (Iterator<ReposColumn> deletedColumnsIterator = getDeletedColumnsList().iterator(); deletedColumnsIterator
					        .hasNext();) {
						ReposColumn column = deletedColumnsIterator.next();
						column.delete(connectionData);
						if (getType() != TableType.PACKAGE) {
							column.executePreColumnDropDdl(connectionData);

							ExecutionObjectDb2DropColumn dropColumn = dataAccessManager
							        .createExecutionObject(ExecutionObjectType.DB2_DROP_COLUMN);
							dropColumn.setTableName(getPhysicalName());
							dropColumn.setColumnName(column.getPhysicalName());
							dropColumn.setIgnoreErrorIndicator(0);
							dataAccessManager.execute(dropColumn);
							System.err.println("rc: " + dropColumn.getRC());
							System.err.println("errorMessage: " + dropColumn.getErrorMessage());
						}
					}

				}
			}

			// Iterate through the columns and commit them to the repository.
			AlterTableColumnBuilder alterTableToAddColumns = new AlterTableColumnBuilder(getPhysicalName());
			// For a new table each column is pointed at this instance, so its row is written
			// against the key the table row just received.
			for (ReposColumn column : columns) {
				if (isNewObject()) {
					column.setOwningTable(this);
				}
				// Only new columns of an existing table go into ALTER TABLE ADD; new tables
				// already have every column from CREATE TABLE.
				if (generateCreateTableDdl() && !isNewObject() && column.isNew()) {
					alterTableToAddColumns.addColumnToAdd(column.getColumnDdl(connectionData.getDatabaseType()));
				}
			}

			if (alterTableToAddColumns.hasColumnsAdded()) {
				// On DB2, packages get no ADD DDL; every other database runs it for any table
				// type.
				if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
					if (getType() != TableType.PACKAGE) {
						dataAccessManager.executeDdl(alterTableToAddColumns);
					}
				} else {
					dataAccessManager.executeDdl(alterTableToAddColumns);
				}
			}

			// Metadata rows are written after all DDL, for every column, including unchanged ones.
			for (ReposColumn column : columns) {
				column.commit(connectionData);
			}

			// Update the secure resources for base object columns.
			if (this instanceof ReposBaseObject) {
				QuanotroResources.getInstance().updateColumnsSecureResourceData(connectionData, columns);
			}

		} catch (DataAccessException e) {
			throw new ReposException(e, "There was a problem committing columns due to data access error", log);
		}
	}

	/**
	 * Repository-only variant: no DDL is built. Deleted columns are removed from the repository,
	 * the deleted list is cleared (unless preserved), and every remaining column is committed to
	 * the repository.
	 */
	private void commitColumns(ConnectionData connectionData, MrmRepository repository) throws ReposException {
		// Delete columns deleted from the repository, then clear the list.
		Iterator<ReposColumn> deletedColumnsIterator = getDeletedColumnsList().iterator();
		while (deletedColumnsIterator.hasNext()) {
			ReposColumn column = deletedColumnsIterator.next();
			column.delete(connectionData, repository);
		}

		clearDeletedColumnsList();

		// Iterate through the columns and commit them to the repository.
		for (ReposColumn column : columns) {
			if (isNewObject()) {
				column.setOwningTable(this);
			}
			column.commit(connectionData, repository);
		}
	}

	private void clearDeletedColumnsList() {
		// A "preserveDeletedColumns" property blocks clearing, so sync code can keep the list
		// across several commits until clearPreservedDeletedColumnsList runs.
		if (getProperty("preserveDeletedColumns") == null) {
			removeProperty("deletedColumns");
		}
	}

	/**
	 * Picks a column query by list size. One table uses a bound ROWID_TABLE equality with its key
	 * padded to 14 characters. Under 1000 tables, one key-list criteria is used. Larger lists load
	 * in slices of 900: for 2000 tables, i = 0, 1, 2 gives 0–899, 900–1799 and 1800–1999, and i =
	 * 3 stops because 2700 > 2000. For exactly 1800 tables, i = 2 gives an empty slice, which the
	 * overload below returns on at once.
	 */
	public static void loadColumnsIntoTables(List<ReposTable> tables, ConnectionData connectionData) throws ReposException {
		if (tables.size() == 1) {
			loadColumnsIntoTables(
			        tables,
			        connectionData,
			        new QueryCriteriaSimpleBoundParameter("ROWID_TABLE", ComparisonOperator.EQUALS, StringUtil.pad(tables
			                .get(0).getPrimaryKey(), 14)));
		} else if (tables.size() < 1000) {
			loadColumnsIntoTables(tables, connectionData, new QueryCriteriaColumn(ReposUtil.getArrayOfReposObjectKeys(tables)));
		} else {
			// Load in batches of 900 tables.
			for (int i = 0; i * 900 <= tables.size(); i++) {
				List<ReposTable> subList = tables.subList(i * 900, Math.min((i + 1) * 900, tables.size()));
				loadColumnsIntoTables(subList, connectionData,
				        new QueryCriteriaColumn(ReposUtil.getArrayOfReposObjectKeys(subList)));
			}
		}
	}

	/**
	 * Rebuilds the column list from an MrmTable: existing columns are dropped and each repository
	 * column's data object is wrapped and owned by the given table.
	 */
	public static void loadColumnsIntoTable(ReposTable table, MrmTable mrmTable) throws ReposException {
		table.columns.clear();
		for (MrmColumn mrmColumn : mrmTable.getColumns()) {
			ReposColumn column = new ReposColumn((ReposColumnDataObject) mrmColumn.getDataObject());
			column.setOwningTable(table);
			table.columns.add(column);
		}
	}

	/**
	 * Runs one column query for the whole list, then hands each table only the columns it owns,
	 * replacing that table's list. A null or empty list does nothing and runs no query.
	 */
	public static void loadColumnsIntoTables(List<ReposTable> tables, ConnectionData connectionData, QueryCriteria queryCriteraColumn)
	        throws ReposException {
		if ((tables == null) || (tables.isEmpty())) {
			return;
		}
		StopWatch sw = new StopWatch();
		List<ReposColumn> columns = ReposColumn.getColumns(connectionData, queryCriteraColumn);
		logRestart(sw, "getColumns()");
		for (ReposTable table : tables)
			table.columns = ReposColumn.identifyColumnsOwnedByTable(table, columns, true);
		logRestart(sw, "relateColumns()");
	}

	private static void logRestart(StopWatch sw, String message) {
		// Logs only at debug level and only for stages longer than 100 ms, but always restarts the
		// watch so each stage is timed on its own.
		if ((log.isDebugEnabled()) && (sw.getTotalTime() > 100L))
			log.debug(message + " " + sw);
		sw.restart();
	}

	/**
	 * Writes a pending sequence made by createSequence, only for a new table. The sequence's key
	 * type is stored as the table's base-36 key, and the property is removed so a later commit
	 * does not write it again.
	 */
	private void commitSequence(ConnectionData connectionData) throws ReposException {
		ReposSequence sequence = (ReposSequence) getPropertyObject("sequence");
		if ((sequence != null) && (isNewObject())) {
			sequence.commit(connectionData);
			getMetaData().setBase36Key(sequence.getKeyType());
			removeProperty("sequence");
		}
	}

	/**
	 * Brings packages in line after a column change. For each non-system query on this table: if
	 * it uses a modified column, its packages are regenerated from the query; otherwise the
	 * packages are reloaded and their views recompiled. modifiedColumns is reduced to a set of
	 * column keys first, so duplicates in it do no harm.
	 */
	protected void updatePackages(ConnectionData connectionData, List<ReposColumn> modifiedColumns) throws ReposException {
		// Load queries that use this table.
		List<ReposQuery> queries = ReposQuery.getQueriesUsingTable(connectionData, this);

		Set<String> columnSet = new HashSet<String>();
		for (ReposColumn column : modifiedColumns)
			columnSet.add(column.getPrimaryKey());

		for (ReposQuery query : queries) {
			// Determine if modified columns exist in this query.
			boolean columnsModified = false;
			// The scan stops at the first matching column.
			for (Iterator<ReposColumn> iterator2 = query.getColumns().iterator(); (!columnsModified) && (iterator2.hasNext());) {
				ReposColumn column = iterator2.next();
				// A modified column counts unless it is one of the system deleted columns on a
				// BASE_OBJECT or XREF table; on every other table type those columns count like
				// any other.
				if (((!ReposColumn.isOneOfSystemDeletedColumns(column.getPhysicalName())) || ((!TableType.BASE_OBJECT
				        .equals(getType())) && (!TableType.XREF.equals(getType()))))
				        && (columnSet.contains(column.getPrimaryKey()))) {
					columnsModified = true;
				}
			}

			// System queries are not handled here.
			if (query.isSystem()) {
				continue;
			}

			if (!query.isCustom()) {
				if (columnsModified) {
					ReposPackage.updatePackagesBasedOnQuery(connectionData, query);
				} else {
					List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
					ReposPackage.loadQueriesIntoPackages(connectionData, packages);
					compileAffectedPackages(connectionData, packages);
				}
			} else {
				// Custom queries use a separate connection; failures are only logged.
				ConnectionData clonedConnection = connectionData.duplicate();
				try {
					if (columnsModified) {
						// Any exception on this path, including a ReposException, is swallowed
						// after logging, so the loop goes on with the next query and the caller's
						// commit still succeeds.
						ReposPackage.updatePackagesBasedOnQuery(clonedConnection, query);
					} else {
						List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(clonedConnection, query);
						ReposPackage.loadQueriesIntoPackages(clonedConnection, packages);
						compileAffectedPackages(clonedConnection, packages);
					}
				} catch (Exception ex) {
					log.info("Corrupted custom packages ", ex);
				}
			}
		}
	}

	/**
	 * Recreates each package's view from its query's SQL, then loads the packages built on that
	 * package and recompiles them recursively. The recursion ends at a package that nothing else
	 * uses.
	 */
	private void compileAffectedPackages(ConnectionData connectionData, List<ReposPackage> packages) throws ReposException {
		for (ReposPackage pkg : packages) {
			CreateViewBuilder.createOrReplace(connectionData, pkg.getPhysicalName(), false, pkg.getQueryForPackage()
			        .getSqlForPackage(connectionData));

			// Get packages that use this one, and fix and compile them.
			List relatedPackages = getTables(connectionData, new QueryCriteriaPackages(pkg.getMetaData()), pkg);
			ReposPackage.loadQueriesIntoPackages(connectionData, relatedPackages);

			compileAffectedPackages(connectionData, relatedPackages);
		}
	}

	/**
	 * Deep-copies into another table: the committed metadata and each column are duplicated, and
	 * each copy is re-owned by the target. A pending working copy is not carried over, and the
	 * target gets a plain, unsynchronized list.
	 */
	protected final void populateTo(ReposTable table) {
		table.tableDataObject = ((ReposTableDataObject) this.tableDataObject.duplicate());
		table.columns = new ArrayList();
		for (ReposColumn column : columns) {
			ReposColumn columnCopy = (ReposColumn) column.duplicate();
			columnCopy.resetOwningTable(table);
			table.columns.add(columnCopy);
		}
	}

	/**
	 * Uses the argument's parent row id, not this table's, and goes through the cached
	 * getTableByRowId lookup.
	 */
	protected final ReposTable getParentTable(ConnectionData connectionData, ReposTable reposTable) throws ReposException {
		log.debug("Loading parent table for " + reposTable.getPhysicalName());
		return getTableByRowId(connectionData, reposTable.getParentRowId());
	}

	/**
	 * Returns the live list, unlike getColumns, so callers here may change the table's columns
	 * directly.
	 */
	protected final List<ReposColumn> getTableColumns() {

		return columns;
	}

	protected final int getNextColumnDisplaySequence() {
		// Assumes sequences run 1..n with no gaps; with 3 columns the next one gets 4.
		return columns.size() + 1;
	}

	public void addColumnInSequence(ReposColumn column) throws ReposException {
		// The ownership check applies only to existing tables; a new table accepts a column owned
		// elsewhere, which is how parent copies are added.
		if ((column.getOwningTable() != null) && (!getMetaData().isNew()) && (!column.getOwningTable().equals(this)))
			throw new ReposException("The column " + column.getPhysicalName() + " doesn't belong to table "
			        + getPhysicalName(), log);
		column.setDisplaySequence(getNextColumnDisplaySequence());
		columns.add(column);
	}

	/**
	 * Places a column at a given sequence and renumbers the rest. With columns 1–4 and
	 * displaySequence 3, the list is sorted, the column goes to index 2, and renumbering makes the
	 * old 3 and 4 into 4 and 5. Sequence 1 is refused. A value past the end is clamped, so 10 with
	 * four columns becomes 5.
	 */
	protected final void insertColumnIntoSequence(int displaySequence, ReposColumn column) throws ReposException {
		if ((column.getOwningTable() != null) && (!getMetaData().isNew()) && (!column.getOwningTable().equals(this)))
			throw new ReposException("The column " + column.getPhysicalName() + " doesn't belong to table "
			        + getPhysicalName(), log);
		if (displaySequence == 1) {
			throw new ReposException("Cannot insert the column at display sequence 1.");
		}
		if (displaySequence > columns.size() + 1) {
			displaySequence = this.columns.size() + 1;
		}
		column.setDisplaySequence(displaySequence);
		// Sorting first makes list index i hold sequence i+1, so the index insert lands at the
		// requested position.
		sortColumnsByDisplaySequence();
		columns.add(displaySequence - 1, column);
		int sequence = 1;
		for (ReposColumn curCol : columns)
			curCol.setDisplaySequence(sequence++);
	}

	// Sync Routines

	protected final boolean deleteColumnsDeletedInTable(ReposTable table) throws ReposException {
		// Mirrors another table's pending deletions: each column in its deleted list is matched
		// here by physical name, ignoring case, and removed through internalDeleteColumnFromTable,
		// which also queues it here if it was committed. Returns true when at least one matched.
		boolean modified = false;
		Iterator<ReposColumn> deletedColumnsIterator = table.getDeletedColumnsList().iterator();
		while (deletedColumnsIterator.hasNext()) {
			ReposColumn deletedColumn = deletedColumnsIterator.next();
			ReposColumn columnToDelete = getColumnByPhysicalName(deletedColumn.getPhysicalName());
			if (columnToDelete != null) {
				internalDeleteColumnFromTable(columnToDelete);
				modified = true;
			}
		}
		return modified;
	}

	protected final void addSystemTrackingDeletedColumns(DatabaseType databaseType) throws ReposException {
		// Builds from the same tracking column definition that addTrackingSystemColumns uses.
		addSystemColumnsFromDefinition(CreateTableUtil.getTrackingSystemColumnsDef(databaseType), databaseType);
	}

	protected void newTableCreated(DatabaseType databaseType) throws ReposException {
		// Hook run by the factory methods on a fresh table before system columns are added;
		// subclasses can extend the initial metadata.
		getMetaData().setToInitialValues();
	}

	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {

		// The key column is added first, so on an empty new table it takes display sequence 1,
		// ahead of the tracking columns.
		addPrimaryKeyColumn(databaseType);
		addTrackingSystemColumns(databaseType);
	}

	protected final void addTrackingSystemColumns(DatabaseType databaseType) throws ReposException {
		addSystemColumnsFromDefinition(CreateTableUtil.getTrackingSystemColumnsDef(databaseType), databaseType);
	}

	protected final void addPrimaryKeyColumn(DatabaseType databaseType) throws ReposException {
		addColumnInSequence(ReposColumn.createPrimaryKeyColumn(this, databaseType));
	}

	private final void addSystemColumnsFromDefinition(List<ColumnDefinition> columnsDefList, DatabaseType databaseType)
	        throws ReposException {
		// Columns are appended in the definition's order, each taking the next display sequence.
		for (ColumnDefinition columnDefinition : columnsDefList) {
			ReposColumn column = ReposColumn.createSystemColumnFromColumnDefinition(columnDefinition, this, databaseType);
			addColumnInSequence(column);
		}
	}

	protected final void addSystemColumnFromTableAdapter(TableAdapter tableAdapter, DatabaseType databaseType)
	        throws ReposException {
		// The database type is set on the adapter before its definitions are read, and the working
		// copy is used when present. Every name from getPrimaryKeyColumnNames must match a column
		// once the system columns are in; otherwise the lookup returns null and setPrimaryKey
		// fails.
		tableAdapter.setDatabaseType(databaseType);
		ReposTableDataObject dao = this.newTableDataObject != null ? this.newTableDataObject : this.tableDataObject;
		addSystemColumnsFromDefinition(tableAdapter.getSystemColumnsDef(dao), databaseType);

		for (String pkColumnName : tableAdapter.getPrimaryKeyColumnNames()) {
			ReposColumn pkColumn = getColumnByPhysicalName(pkColumnName);
			pkColumn.setPrimaryKey(true);
		}
	}

	protected final List<ReposKeyConstraint> createForeignKeyConstraintsFromAdapter(TableAdapter tableAdapter,
	        ConnectionData connectionData) throws ReposException {
		// Builds system foreign key constraints from the adapter's definitions for the current
		// metadata; nothing is committed here, and the caller owns the returned list.
		ReposTableDataObject dao = this.newTableDataObject != null ? this.newTableDataObject : this.tableDataObject;
		List<ReposKeyConstraint> constraints = new ArrayList<ReposKeyConstraint>();
		for (ForeignKeyDefinition definition : tableAdapter.getForeignKeysDef(dao)) {
			constraints.add(ReposKeyConstraint.createSystemForeignKeyConstraintFromDefinition(this, definition, connectionData));
		}
		return constraints;
	}

	protected final List<ReposKeyConstraint> createIndexesFromAdapter(TableAdapter tableAdapter) throws ReposException {
		// Builds index constraints from the adapter definitions without committing them.
		ReposTableDataObject dao = this.newTableDataObject != null ? this.newTableDataObject : this.tableDataObject;
		List<ReposKeyConstraint> indexes = new ArrayList<ReposKeyConstraint>();
		for (IndexDefinition definition : tableAdapter.getIndexesDef(dao)) {
			indexes.add(ReposKeyConstraint.createIndexFromDefinition(this, definition));
		}
		return indexes;
	}

	protected final void executeDropTable(ConnectionData connectionData) throws DataAccessException {
		// Drops the physical table named in the current metadata; the metadata row is not touched
		// here.
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		DropTableBuilder dropTableDdl = new DropTableBuilder(getMetaData().getTableName());
		dataAccessManager.executeDdl(dropTableDdl);
	}

	protected final boolean addRemoveNonSystemColumnsFromParentTable(ReposTable parentTable) throws ReposException {
		// Syncs non-system columns from the parent in three passes. First it adds the parent's
		// missing columns as nullable copies, clearing their defaults on RAW, REJECT,
		// PREVIOUS_LANDING, ONLINE_PREVIOUS_LANDING and XREF tables. Then it applies the parent's
		// pending deletions. Last it removes its own non-system columns the parent lacks, where
		// the hook allows. Returns whether anything changed.
		boolean modified = false;
		for (ReposColumn column : parentTable.getColumns()) {
			if (!column.isSystemColumn()) {
				if (getColumnByPhysicalName(column.getPhysicalName()) == null) {
					ReposColumn childColumn = column.duplicateForChildTable(this);

					TableType tableType = getType();

					if ((tableType.equals(TableType.RAW)) || (tableType.equals(TableType.REJECT))
					        || (tableType.equals(TableType.ONLINE_PREVIOUS_LANDING))
					        || (tableType.equals(TableType.PREVIOUS_LANDING))
					        || (tableType.equals(TableType.XREF))) {
						childColumn.setDataDefault(null);
					}

					// Copies are always nullable here, whatever the parent says;
					// updateModifiedNonSystemColumnsFromParentTable aligns nullability later only
					// when asked to.
					childColumn.setIsNullable(true);
					addColumnInSequence(childColumn);
					modified = true;
				}

			}

		}

		if (deleteColumnsDeletedInTable(parentTable)) {
			modified = true;
		}

		// Iterates the copy from getColumns, so removing from the live list inside the loop is
		// safe.
		for (ReposColumn column : getColumns()) {
			if (!column.isSystemColumn()) {
				if (parentTable.getColumnByPhysicalName(column.getPhysicalName()) == null) {
					if (columnCanBeDeletedWhenSynchronized(column)) {
						internalDeleteColumnFromTable(column);
						modified = true;
					}
				}
			}
		}

		return modified;
	}

	protected final boolean updateModifiedNonSystemColumnsFromParentTable(ConnectionData connectionData,
	        ReposTable parentTable, boolean isNullOverrideable) throws ReposException {
		TableType tableType = getType();
		boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
		boolean modified = false;
		for (ReposColumn column : parentTable.getColumns()) {
			if (!column.isSystemColumn()) {
				if (getColumnByPhysicalName(column.getPhysicalName()) != null) {
					ReposColumn childColumn = getColumnByPhysicalName(column.getPhysicalName());
					if (!column.getDisplayName().equals(childColumn.getDisplayName())) {
						childColumn.setDisplayName(column.getDisplayName());
						modified = true;
					}
					if (!(tableType.equals(TableType.XREF) || tableType.equals(TableType.STAGING))) {
						// Defaults are not copied to RAW, REJECT or either previous-landing type;
						// two null defaults count as equal.
						if (!tableType.equals(TableType.RAW) && !tableType.equals(TableType.REJECT)
						        && !tableType.equals(TableType.ONLINE_PREVIOUS_LANDING)
						        && !tableType.equals(TableType.PREVIOUS_LANDING)
						        && !ObjectUtil.equalOrBothNull(childColumn.getDataDefault(), column.getDataDefault())) {
							childColumn.setDataDefault(column.getDataDefault());

							modified = true;
						}
						if (childColumn.isUnique() != column.isUnique()) {
							// REJECT tables never take the parent's uniqueness.
							if (!tableType.equals(TableType.REJECT)) {
								// The check uses the child's current nullability, which the step
								// below may still change. If the parent becomes unique and not
								// null in one edit, a nullable DB2 child stays non-unique in this
								// pass and takes uniqueness on a later sync.
								if (!(db2 && column.isUnique() && childColumn.isNullable())) {
									// DB2 UDB does not allow adding unique
									// constraint
									// to nullable columns.

									childColumn.setIsUnique(column.isUnique());
									modified = true;
								}
							}
						}
						// Nullability is copied only when the caller allows overriding it, since
						// columns added from the parent were forced nullable.
						if ((isNullOverrideable) && (childColumn.isNullable() != column.isNullable())) {
							childColumn.setIsNullable(column.isNullable());
							modified = true;
						}

					}
					// Length, precision and scale are not synchronized for
					// STAGING columns that have a lookup attached.
					if ((!tableType.equals(TableType.STAGING)) || (!childColumn.hasLookupAttached())) {
						if (childColumn.getDataLength() != column.getDataLength()) {
							childColumn.setDataLength(column.getDataLength());
							modified = true;
						}
						if (childColumn.getDataPrecision() != column.getDataPrecision()) {
							childColumn.setDataPrecision(column.getDataPrecision());
							modified = true;
						}
						if (childColumn.getDataScale() != column.getDataScale()) {
							childColumn.setDataScale(column.getDataScale());
							modified = true;
						}
					}
					// Sync the display sequence.
					if ((tableType.equals(TableType.STAGING))
					        && (childColumn.getDisplaySequence() != column.getDisplaySequence())) {
						childColumn.setDisplaySequence(column.getDisplaySequence());
						modified = true;
					}

					// Trust and validation flags sync for every table type, including XREF and
					// STAGING.
					if (childColumn.isTrustEnabled() != column.isTrustEnabled()) {
						childColumn.setTrustEnabled(column.isTrustEnabled());
						modified = true;
					}

					if (childColumn.isValidationEnabled() != column.isValidationEnabled()) {
						childColumn.setValidationEnabled(column.isValidationEnabled());
						modified = true;
					}

				}
			}
		}

		return modified;
	}

	protected Boolean updateDeleteColumnsFromParent(ReposBaseObject parentBaseObject) {
		// For every DeletedColsEnum name, copies the parent's system-column flag onto this table's
		// column of that name, if it has one. The parent must have every such column, or the
		// lookup returns null and the flag read fails. Returns true if any flag differed.
		Boolean diff = false;

		for (ReposColumn.DeletedColsEnum delColEnum : ReposColumn.DeletedColsEnum.values()) {
			Boolean state = parentBaseObject.getColumnByPhysicalName(delColEnum.name()).isSystemColumn();
			ReposColumn deleteCol = getColumnByPhysicalName(delColEnum.name());
			if ((deleteCol != null) && (state != deleteCol.isSystemColumn())) {
				diff = true;
				deleteCol.setSystemColumn(state);

			}
		}

		return diff;
	}

	protected boolean columnCanBeDeletedWhenSynchronized(ReposColumn column) {
		// Hook for subclasses; by default every non-system column missing from the parent may be
		// removed during sync.
		return true;
	}

	protected boolean addRemoveAllColumnsFromParentTable(ReposTable parentTable) throws ReposException {
		// Adds every parent column this table lacks, system columns included, as nullable copies
		// with no default clearing, then applies the parent's pending deletions. Extra columns
		// here are kept.
		boolean modified = false;
		for (ReposColumn column : parentTable.getColumns()) {
			if (getColumnByPhysicalName(column.getPhysicalName()) == null) {
				ReposColumn childColumn = column.duplicateForChildTable(this);
				childColumn.setIsNullable(true);
				addColumnInSequence(childColumn);
				modified = true;
			}
		}
		if (deleteColumnsDeletedInTable(parentTable)) {
			modified = true;
		}
		return modified;
	}

	protected final void addRemoveAllColumnsFromSiblingTable(ReposTable siblingTable) throws ReposException {
		// Like the parent variant but uses duplicateForTable, takes system columns too, and
		// returns nothing; whether the deletions matched is ignored.
		for (ReposColumn column : siblingTable.getColumns()) {
			if (getColumnByPhysicalName(column.getPhysicalName()) == null) {
				ReposColumn siblingColumn = column.duplicateForTable(this);
				siblingColumn.setIsNullable(true);
				addColumnInSequence(siblingColumn);
			}
		}

		deleteColumnsDeletedInTable(siblingTable);
	}

	protected final boolean addRemoveNonSystemColumnsFromSiblingTable(ReposTable siblingTable) throws ReposException {
		// Adds missing non-system sibling columns as nullable copies, clearing defaults only on
		// XREF tables, then mirrors the sibling's deletions. Returns whether anything changed.
		boolean modified = false;
		for (ReposColumn column : siblingTable.getColumns()) {
			if (!column.isSystemColumn()) {
				if (getColumnByPhysicalName(column.getPhysicalName()) == null) {
					ReposColumn siblingColumn = column.duplicateForTable(this);
					if (getType() == TableType.XREF) {
						siblingColumn.setDataDefault(null);
					}
					siblingColumn.setIsNullable(true);
					addColumnInSequence(siblingColumn);
					modified = true;
				}
			}
		}

		if (deleteColumnsDeletedInTable(siblingTable)) {
			modified = true;
		}

		return modified;
	}

	public final void prepareDataObjectForMarking() {
		// Creates the working copy once; later calls keep the existing copy, so several setters
		// build up edits that are compared with and then replace the committed object.
		if (newTableDataObject == null) {
			this.newTableDataObject = ((ReposTableDataObject) tableDataObject.duplicate());
		}
	}

	protected final void completeDataObjectMarking() {
		// Promotes pending edits without writing them; no-op when nothing is pending.
		if (newTableDataObject != null) {
			tableDataObject = newTableDataObject;
			newTableDataObject = null;
		}
	}

	protected final ReposTableDataObject getNewDataObject() {
		return this.newTableDataObject;
	}

	protected final ReposTableDataObject getOldDataObject() {
		return this.tableDataObject;
	}

	protected ReposKeyConstraint createPrimaryKeyConstraint(ConnectionData connectionData) throws ReposException {
		// Marked as a system constraint when one is produced. commit calls this only when key
		// columns exist and then uses the result without a null check.
		ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyConstraint(this);
		if (constraint != null) {
			constraint.setAsSystemConstraint(true);
		}
		return constraint;
	}

	/**
	 * Hook: commit calls it only for new tables that are not packages, after the columns and key
	 * constraint.
	 */
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {

	}

	protected boolean generateCreateTableDdl() {
		// When a subclass returns false, CREATE TABLE, ALTER TABLE ADD, non-DB2 column drops and
		// DROP TABLE are skipped, while metadata rows are still written.
		return true;
	}

	protected final ReposColumn identifyContainedColumn(ReposColumn possibleContainedColumn) {
		// Finds the same column in this table. A candidate with a row id is matched by row id
		// only, and if none matches it returns null without an identity search. A candidate
		// without one, such as a new column, is matched by reference.
		ReposColumn containedColumn = null;
		if (possibleContainedColumn.getPrimaryKey() != null)
			containedColumn = getColumnByRowId(possibleContainedColumn.getPrimaryKey());
		if ((containedColumn == null) && (possibleContainedColumn.getPrimaryKey() == null)) {
			for (ReposColumn column : this.columns) {
				if (column == possibleContainedColumn) {
					containedColumn = column;
					break;
				}
			}
		}
		return containedColumn;
	}

	protected final void deleteAllColumns() {
		// Empties the column list; only columns already committed are queued for deletion, and new
		// ones are simply dropped.
		List<ReposColumn> deletedColumns = getDeletedColumnsList();
		for (Iterator<ReposColumn> columnsIterator = this.columns.iterator(); columnsIterator.hasNext();) {
			ReposColumn column = columnsIterator.next();
			if (!column.isNew()) {
				deletedColumns.add(column);
			}
			columnsIterator.remove();
		}
	}

	protected final List<ReposColumn> getDeletedColumnsList() {
		// Created lazily and stored as an object property; the returned list is live, so callers
		// adding to it queue deletions directly.
		List<ReposColumn> deletedColumns = (List<ReposColumn>) getPropertyObject("deletedColumns");
		if (deletedColumns == null) {
			deletedColumns = new ArrayList<ReposColumn>();
			setPropertyObject("deletedColumns", deletedColumns);
		}
		return deletedColumns;
	}

	protected final void preserveDeletedColumnsList() {
		// While this flag is set, clearDeletedColumnsList leaves the list in place.
		setProperty("preserveDeletedColumns", "true");
	}

	protected final void clearPreservedDeletedColumnsList() {
		removeProperty("preserveDeletedColumns");
		clearDeletedColumnsList();
	}

	protected void internalDeleteColumnFromTable(ReposColumn column) throws ReposException {
		// A null column is ignored; a column not in the list is an error. Committed columns are
		// queued for deletion. The rest are renumbered, so removing sequence 2 of 4 leaves 1, 2,
		// 3.
		if (column == null) {
			return;
		}
		int columnIndex = this.columns.indexOf(column);
		if (columnIndex == -1) {
			throw new ReposException("Cannot delete the column " + column.getPhysicalName()
			        + " as it isn't in the list of current columns in " + getPhysicalName(), log);
		}
		columns.remove(columnIndex);
		if (!column.isNew()) {
			getDeletedColumnsList().add(column);
		}
		int displaySequence = 1;
		for (ReposColumn curCol : columns)
			curCol.setDisplaySequence(displaySequence++);
	}

	protected final void resetParentage(ReposTableWithParent childTable) throws ReposException {
		// Points the child back at this table; a null child is ignored.
		if (childTable != null) {
			childTable.setParentTable(this);
		}
	}

	protected final void setMetaData(ReposTableDataObject tableDataObject) {
		// Only fills an empty slot; a table that already has metadata keeps it.
		if (this.tableDataObject == null)
			this.tableDataObject = tableDataObject;
	}

	protected final ReposTable duplicateTable(ReposTable table) {
		if (table == null) {
			return null;
		}
		return (ReposTable) table.duplicate();
	}

	protected final void createSequence(SequenceType sequenceType, boolean createDatabaseSequence, String name)
	        throws ReposException {
		// DATABASE_DEFAULT creates nothing. Any other type is kept as a "sequence" property until
		// commitSequence writes it on the first commit of a new table.
		if (sequenceType.equals(SequenceType.DATABASE_DEFAULT)) {
			return;
		}
		setPropertyObject("sequence", ReposSequence.createSequence(sequenceType, createDatabaseSequence, name));
	}

	protected final void deleteSequence(ConnectionData connectionData) throws ReposException {
		System.err.println("deleting sequence for '" + getPhysicalName() + "'");
		// Only a base-36 key above 1 names a sequence to delete; the key must be non-null because
		// it is unboxed here.
		if (getMetaData().getBase36Key().intValue() > 1) {
			System.err.println("found sequence to delete");
			ReposSequence.deleteSequence(connectionData, getMetaData().getBase36Key());
		}
	}

	private static ReposTable createSpecificReposTableObject(ReposTableDataObject tableDataObject, ReposTable parentTable,
	        ConnectionData connectionData) throws ReposException {
		ReposTable newReposTable;
		if (tableDataObject.getType().intValue() == TableType.BASE_OBJECT.getId()) {
			if (parentTable != null) {
				throw new ReposException(
				        "Trying to load tables that have a parent.  A base object was found, but they don't have parents.",
				        log);
			}
			newReposTable = new ReposBaseObject(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == TableType.XO.getId()) {
			newReposTable = new ReposXO(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == TableType.RAW.getId()) {
			newReposTable = new ReposRawTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.PREVIOUS_LANDING.getId()) {
			newReposTable = new ReposPreviousLandingTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.ONLINE_PREVIOUS_LANDING.getId()) {
			newReposTable = new ReposOnlinePreviousLandingTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.REJECT.getId()) {
			newReposTable = new ReposRejectTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.TEMPORARY.getId()) {
			newReposTable = new ReposTemporaryTable(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == TableType.TEST.getId()) {
			newReposTable = new ReposTestTable(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == TableType.OTHER.getId()) {
			// OTHER tables, like unmatched PRIVATE_SYSTEM tables below, become an anonymous
			// ReposSystemTable whose getType reports the stored type.
			newReposTable = new ReposSystemTable(tableDataObject, connectionData) {
				private static final long serialVersionUID = 1L;

				public TableType getType() {
					return TableType.OTHER;
				}

				// Returns this instance rather than a copy.
				public ReposObject duplicate() {
					return this;
				}
			};
		} else if (tableDataObject.getType().intValue() == TableType.SYSTEM.getId()) {
			newReposTable = new ReposSystemTable(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == TableType.LANDING.getId()) {
			newReposTable = new ReposLandingTable(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == 21) {
			newReposTable = new ReposCrossReferenceHistoryTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.HISTORY.getId()) {
			// History tables are told apart by suffix, and a plain ReposHistoryTable is the
			// fallback when no listed suffix matches.
			if (tableDataObject.getTableName().endsWith(TableType.MERGE_HISTORY.getTableSuffix())) {
				newReposTable = new ReposMergeHistoryTable(tableDataObject, connectionData, parentTable);
			} else {
				if (tableDataObject.getTableName().endsWith(TableType.CONTROL_HISTORY.getTableSuffix())) {
					newReposTable = new ReposControlHistoryTable(tableDataObject, connectionData, parentTable);
				} else {
					if (tableDataObject.getTableName().endsWith(TableType.XREF_HISTORY.getTableSuffix())) {
						newReposTable = new ReposCrossReferenceHistoryTable(tableDataObject, connectionData, parentTable);
					} else {
						if (tableDataObject.getTableName().endsWith(TableType.VALIDATION_XREF_HISTORY.getTableSuffix()))
							newReposTable = new ReposValidationCrossReferenceHistoryTable(tableDataObject, connectionData,
							        parentTable);
						else
							newReposTable = new ReposHistoryTable(tableDataObject, connectionData, parentTable);
					}
				}
			}
		} else if (tableDataObject.getType().intValue() == TableType.XREF_PROMOTION_HISTORY.getId()) {
			newReposTable = new ReposCrossReferencePromotionHistoryTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.XREF.getId()) {
			newReposTable = new ReposCrossReferenceTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.PACKAGE.getId()) {
			newReposTable = new ReposPackage(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.REMOTE_PACKAGE.getId()) {
			newReposTable = new ReposRemotePackage(tableDataObject, connectionData);
		} else if (tableDataObject.getType().intValue() == TableType.STAGING.getId()) {
			newReposTable = new ReposStagingTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.DEPENDENT_OBJECT.getId()) {
			newReposTable = new ReposDependentObject(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.PRIVATE_SYSTEM.getId()) {
			// Private system tables are told apart by suffix, and the anonymous system table is
			// the fallback.
			if (tableDataObject.getTableName().endsWith(TableType.VALIDATION_XREF.getTableSuffix())) {
				newReposTable = new ReposValidationCrossReferenceTable(tableDataObject, connectionData, parentTable);
			} else {
				if (tableDataObject.getTableName().endsWith(TableType.VALIDATION_CONTROL.getTableSuffix())) {
					newReposTable = new ReposValidationControlTable(tableDataObject, connectionData, parentTable);
				} else {
					if (tableDataObject.getTableName().endsWith(TableType.CONTROL.getTableSuffix())) {
						newReposTable = new ReposControlTable(tableDataObject, connectionData, parentTable);
					} else {
						if (tableDataObject.getTableName().endsWith(TableType.MATCHING.getTableSuffix()))
							newReposTable = new ReposMatchingTable(tableDataObject, connectionData, parentTable);
						else if (tableDataObject.getTableName().endsWith(TableType.MATCHED.getTableSuffix())) {
							newReposTable = new ReposMatchedTable(tableDataObject, connectionData, parentTable);
						} else {
							if (tableDataObject.getTableName().endsWith(TableType.MATCH_FLAG_AUDIT.getTableSuffix())) {
								newReposTable = new ReposMatchFlagAuditTable(tableDataObject, connectionData, parentTable);
							} else {
								if (tableDataObject.getTableName().endsWith(TableType.LINK.getTableSuffix())) {
									newReposTable = new ReposLinkTable(tableDataObject, connectionData, parentTable);
								} else {
									if (tableDataObject.getTableName().endsWith(TableType.LMT_STAGE.getTableSuffix())) {
										newReposTable = new ReposLMTStageTable(tableDataObject, connectionData, parentTable);
									} else {
										if (tableDataObject.getTableName().endsWith(
										        TableType.LMT_HISTORY_GROUP_MERGE.getTableSuffix())) {
											newReposTable = new ReposLMTHistoryGroupMergeTable(tableDataObject,
											        connectionData, parentTable);
										} else {
											if (tableDataObject.getTableName().endsWith(TableType.DIRTY.getTableSuffix())) {
												newReposTable = new ReposDirtyTable(tableDataObject, connectionData,
												        parentTable);
											} else {
												newReposTable = new ReposSystemTable(tableDataObject, connectionData) {
													private static final long serialVersionUID = 1L;

													public TableType getType() {
														return TableType.PRIVATE_SYSTEM;
													}

													// Returns this instance
													// rather than a copy.
													public ReposObject duplicate() {
														return this;
													}
												};
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (tableDataObject.getType().intValue() == TableType.EXTERNAL_MATCH_INPUT.getId()) {
			newReposTable = new ReposExternalMatchInputTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.EXTERNAL_MATCH_OUTPUT.getId()) {
			newReposTable = new ReposExternalMatchOutputTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.PENDING_CONTROL.getId()) {
			newReposTable = new ReposPendingControlTable(tableDataObject, connectionData, parentTable);
		} else if (tableDataObject.getType().intValue() == TableType.PENDING_CONTROL_HISTORY.getId()) {
			newReposTable = new ReposPendingControlHistoryTable(tableDataObject, connectionData, parentTable);
		} else {
			throw new ReposException("An unknown table type was encountered! Type: " + tableDataObject.getType(), log);
		}
		return newReposTable;
	}

	public abstract TableType getType();

	public String getPrimaryKey() {
		// A null metadata key returns null without caching, so a key assigned later, such as at
		// first commit, is picked up on the next call.
		if (primaryKey == null) {
			if (getMetaData().getPrimaryKey() == null) {
				return null;
			}
			primaryKey = getMetaData().getPrimaryKey().trim();
		}
		return primaryKey;
	}

	public List<ReposColumn> getPrimaryKeyColumns() {
		// Collects every key column in list order, so a composite key gives several entries; an
		// empty list means no key.
		List<ReposColumn> list = new ArrayList<ReposColumn>();
		for (ReposColumn column : this.columns) {
			if (column.isPrimaryKey()) {
				list.add(column);
			}
		}
		return list;
	}

	public void commit(ConnectionData connectionData) throws ReposException {
		// Commits the table to the live database in one transaction: it checks the names, creates
		// the table if new, writes the sequence and the metadata row, records which columns
		// changed, commits the columns and the new table's constraints, then flushes the queued
		// DDL and promotes the working copy. Packages are updated last. On failure before that
		// point, the DDL is cancelled and the transaction rolled back.
		if (getPhysicalName().length() == 0) {
			throw new ReposException("The table's physical name cannot be blank.");
		}

		if (getDisplayName().length() == 0) {
			throw new ReposException("The table's display name cannot be blank.");
		}

		// System tables are exempt from the naming rules, including the reserved-prefix check.
		if ((!isLegalPhysicalNameForThisTableType(getPhysicalName())) && (!(this instanceof ReposSystemTable))) {
			throw new ReposException("The table's physical name " + getPhysicalName() + " is not valid.");
		}

		if ((getPhysicalName().startsWith("C_REPOS")) && (!(this instanceof ReposSystemTable))) {
			throw new ReposException("The table's physical name " + getPhysicalName()
			        + " is not legal as it starts with the reserved prefix C_REPOS.");
		}

		oldCommitWarning(connectionData);
		boolean isNewTable = tableDataObject.isNew();

		// Rejects a new, empty table (unless it is a custom package) before any DDL is queued.
		if (isRequireColumns()) {
			throw new ReposException("Cannot commit table that has no columns.");
		}

		// System tables can only be updated here, never created.
		if ((isNewTable) && (this instanceof ReposSystemTable)) {
			throw new ReposException("Cannot create system table");
		}

		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			boolean commitSucceeded = false;
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			try {
				// DDL from here on is queued until completeDdlBulkExecution, so
				// cancelDdlBulkExecution in the finally block can discard it.
				dataAccessManager.prepareForDdlBulkExecution();

				String primaryKeyId = null;
				String primaryKeyName = null;

				if (isNewTable) {
					List<ReposColumn> primaryKeyColumns = getPrimaryKeyColumns();
					if (primaryKeyColumns.size() > 0) {
						// A fresh row id is drawn only when key columns exist; it later serves as
						// the constraint's row id and, with dots swapped, as the key name.
						primaryKeyId = getNewRowId(connectionData);
					}
					if (generateCreateTableDdl()) {
						CreateTableBuilder createTableDdl = new CreateTableBuilder(getMetaData().getTableName());
						for (ReposColumn column : this.columns) {
							createTableDdl.addColumn(column.getColumnDdl(connectionData.getDatabaseType()));
						}

						if (primaryKeyId != null) {
							createTableDdl.setCreatePrimaryKey(true);
							// Dots become underscores, so an id like "AB.12" gives a key named
							// "AB_12".
							primaryKeyName = StringUtil.replace(primaryKeyId, ".", "_");
							createTableDdl.setPrimaryKeyName(primaryKeyName);
							List<String> list = createTableDdl.getPrimaryKeyColumnNames();
							for (ReposColumn column : primaryKeyColumns) {
								list.add(column.getPhysicalName());
							}
						}
						// Oracle gets data and index tablespaces, an index-organized table when
						// property "organizationIndex" is exactly "true", and the no-logging
						// indicator. DB2 gets only the tablespaces, and other databases none of
						// these.
						if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
							createTableDdl.setTableSpace(getDataSpaceName());
							createTableDdl.setIndexTableSpace(getIndexSpaceName());
							String organizationIndex = getProperty("organizationIndex");
							if ((organizationIndex != null) && (organizationIndex.equals("true"))) {
								createTableDdl.setOrganizationIndex(true);
							}
							createTableDdl.setNoLogging(getMetaData().getNoLoggingIndicator());

						} else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
							createTableDdl.setTableSpace(getDataSpaceName());
							createTableDdl.setIndexTableSpace(getIndexSpaceName());
						}
						dataAccessManager.executeDdl(createTableDdl);
					}
					// On DB2 the owning server and schema are both set to the connection's
					// database name before the metadata row is written, so they are stored with
					// it.
					if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
						getMetaData().setOwningServer(connectionData.getDatabaseName());
						getMetaData().setTableSchema(connectionData.getDatabaseName());
					}
				}

				// Runs before the metadata commit so the base-36 key set from the sequence is
				// saved in the same row.
				commitSequence(connectionData);

				// Writes whichever object holds the current state. If the committed object was
				// still new, it takes the key the working copy just got, so both copies carry the
				// same key.
				if (newTableDataObject == null) {
					dataAccessManager.commit(tableDataObject);
				} else {
					dataAccessManager.commit(newTableDataObject);
					if (tableDataObject.isNew()) {
						((DataObjectControl) tableDataObject).usePrimaryKeyOf(newTableDataObject);
					}
				}

				// Collect the modified columns so that the packages using them
				// can be updated afterwards.
				List<ReposColumn> modifiedColumns = new ArrayList<ReposColumn>();

				// Add deleted columns to the list.
				if (getDeletedColumnsList().size() > 0) {
					// Captured now, because commitColumns may clear the deleted list.
					Iterator<ReposColumn> iterator = getDeletedColumnsIterator();
					while (iterator.hasNext()) {
						modifiedColumns.add(iterator.next());
					}
				}

				// Add new and modified columns to the list.
				int addedColumnsCount = 0;
				for (ReposColumn column : getColumns()) {
					// A column that is both new and modified is added twice; updatePackages
					// reduces the list to a set of keys. addedColumnsCount counts only new or
					// previously new columns.
					if ((column.isNew()) || (column.wasNew())) {
						modifiedColumns.add(column);
						addedColumnsCount++;
					}

					if (column.isModified()) {
						modifiedColumns.add(column);
					}
				}

				// Only existing base objects that already had columns are
				// checked for data.
				if (!isNewTable) {
					// The data check runs only when columns other than the added ones exist: with
					// 10 columns of which 2 are added, 10 > 2 and the table is checked; if all 10
					// are new it is skipped.
					if ((columns.size() > addedColumnsCount) && (getType() == TableType.BASE_OBJECT)) {
						tableHasData = Data.tableHasData(connectionData, this);
					}
				}

				// Runs after the table row is written so new column rows can refer to the table's
				// key.
				commitColumns(connectionData);

				// If the table is new, create the primary key constraint, and
				// other
				// constraints for non-package tables.
				if ((isNewTable) && (primaryKeyId != null)) {
					// The constraint gets the same row id and name used in CREATE TABLE, so the
					// stored constraint matches the physical key.
					ReposKeyConstraint constraint = createPrimaryKeyConstraint(connectionData);
					constraint.getMetaData().setRowId(primaryKeyId);
					constraint.getMetaData().setKeyConstraintName(primaryKeyName);
					constraint.commit(connectionData);
				}
				if ((isNewTable) && (getType() != TableType.PACKAGE)) {
					commitConstraints(connectionData);
				}

				// Executes the queued DDL; an error here still counts as a failure and triggers
				// the rollback.
				dataAccessManager.completeDdlBulkExecution();
				clearNewObjectFlag();
				if (newTableDataObject != null) {
					tableDataObject = newTableDataObject;
					newTableDataObject = null;
				}
				// Set before updatePackages, so a package failure does not cancel the DDL or roll
				// back; its exception still goes to the caller.
				commitSucceeded = true;
				if (modifiedColumns.size() > 0) {
					updatePackages(connectionData, modifiedColumns);
				}
			} finally {
				if (!commitSucceeded) {
					dataAccessManager.cancelDdlBulkExecution();
					((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
				}
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Could not commit table " + getPhysicalName() + " due to a data access error.",
			        log);
		}
	}

	public HubObject getHubObject(MrmRepository repository) {
		// For a new table, assigns a generated row id to the current data object, adds the built
		// MrmTable to the repository and appends it to its parent's child list; the parent must
		// already be in the repository. For an existing table, a fresh object is built and not
		// registered.
		ReposTableDataObject tableDo = newTableDataObject != null ? newTableDataObject : tableDataObject;
		if (isNewObject()) {
			tableDo.setPrimaryKey(ChangeUtil.generateNewRowId());
			MrmTable mrmTable = (MrmTable) createMrmObject(tableDo);
			repository.addTableToRepository(mrmTable);

			String parentTableId = mrmTable.getParentId();
			if (parentTableId != null) {
				MrmTable parentTable = repository.findTableById(parentTableId);
				parentTable.getChildTables().add(mrmTable);
			}

			return mrmTable;
		}
		return createMrmObject(tableDo);
	}

	public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
		// Repository-only commit: it updates or registers the table, removes the dependants of the
		// history table's queries when history is off, syncs staging details, commits the columns,
		// and promotes the working copy. No DDL is run.
		HubObject hubObject = getHubObject(repository);
		if (!isNewObject()) {
			updateReposObject(repository, hubObject);
		}

		ReposTableDataObject tableDo = newTableDataObject != null ? newTableDataObject : tableDataObject;

		// When history is disabled, remove the objects depending on the
		// queries of the history table from the repository.
		if (BooleanUtil.isFalse(tableDo.getHistoryIndicator())) {
			// The history table is found by this table's name plus the HISTORY suffix. Only
			// objects depending on its queries go to repository.delete here, and dependants not
			// found by uid are skipped.
			MrmTable boHistTbl = repository.findTableByName(getMetaData().getTableName()
			        + TableType.HISTORY.getTableSuffix());
			if (boHistTbl != null) {
				List<MrmQuery> queries = QueryUtil.getTableQueries(repository, boHistTbl);
				DependenceAnalyzer dpa = new DependenceAnalyzer(repository);
				for (MrmQuery mrmQuery : queries) {
					HashSet<String> uidStringsSet = (HashSet<String>) dpa.getAllDependants(mrmQuery);
					for (String s : uidStringsSet) {
						String[] uid = GlobalUidUtil.toUid(s);
						Object o = repository.findObjectByGlobalUid(uid);
						if (o != null) {
							repository.delete(o);
						}
					}
				}
			}
		}

		if (this instanceof ReposStagingTable) {
			try {
				// Staging tables sync library function parameters; a data access error is wrapped
				// and stops the commit before any column is written.
				LibraryAdapter.syncFuncParamsToStagingTable(connectionData, (ReposStagingTable) this, repository);
			} catch (DataAccessException e) {
				throw new ReposException(e, "Could not commit staging table " + getPhysicalName()
				        + "due to a data access error.", log);
			}

			// Sync column delta indicators to the repository.
			if (getMetaData().getDeltaType() != null) {
				MrmTable tableInRepos = repository.findTableByName(getPhysicalName());
				if (tableInRepos != null) {

					for (ReposColumn i : getColumns()) {
						MrmColumn colInRepos = tableInRepos.findColumnByName(i.getPhysicalName());
						if (colInRepos != null) {
							Integer newIndicator = i.getMetaData().getDeltaIndicator();
							Integer oldIndicator = colInRepos.getColumn().getDeltaIndicator();
							// Only repository columns whose delta indicator differs take this
							// column's metadata, so other repository edits to unchanged columns
							// are kept.
							if (!UberUtil.safeEqual(newIndicator, oldIndicator)) {
								colInRepos.setColumn(i.getMetaData());
							}
						}
					}
				}
			}
		}

		// Runs after the table is registered, so new columns are owned by a table already in the
		// repository.
		commitColumns(connectionData, repository);

		clearNewObjectFlag();
		if (newTableDataObject != null) {
			tableDataObject = newTableDataObject;
			newTableDataObject = null;
		}
	}

	private String getNewRowId(ConnectionData connectionData) throws ReposException {

		// The key is generated on a new duplicate of the metadata, so this table's own data object
		// keeps its key; only the id string is used.
		ReposTableDataAccessObject accessObject = (ReposTableDataAccessObject) tableDataObject.duplicateAsNew();
		try {
			accessObject.generatePrimarykey(connectionData);
			return accessObject.getPrimaryKey();
		} catch (DataAccessException exc) {
			throw new ReposException(exc, "Can't generate new rowid");
		}
	}

	protected boolean hasParallelDegreeChanged() {

		if (newTableDataObject == null) {
			return false;
		}

		Integer integer = newTableDataObject.getParallelDegree();

		if (integer == null) {
			return false;
		}

		Integer integer2 = tableDataObject.getParallelDegree();

		if (integer2 == null) {
			return true;
		}

		return !integer.equals(integer2);

	}

	public void delete(ConnectionData connectionData) throws ReposException {
		// Deletes in one transaction: the subclass preDelete hook runs first, then the row is
		// marked deleted and the sequence dropped, the deletion is committed, and finally the
		// physical table is dropped when generateCreateTableDdl allows.
		oldCommitWarning(connectionData);
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			try {
				preDelete(connectionData);

				tableDataObject.markAsDeleted();
				deleteSequence(connectionData);

				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				dataAccessManager.commit(tableDataObject);
				if (generateCreateTableDdl())
					executeDropTable(connectionData);
			} finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Could not delete table due to a data access error.", log);
		}
	}

	public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
		// Removes the table from the repository only; no DDL and no sequence handling.
		HubObject changedHubObject = getHubObject(repository);
		deleteReposObject(repository, changedHubObject);
	}

	protected void preDelete(ConnectionData connectionData) throws ReposException {

	}

	public boolean canDelete(ConnectionData connectionData) throws ReposException {
		// A table can be deleted only when getDependentObjects finds nothing.
		return getDependentObjects(connectionData).isEmpty();
	}

	public List<ReposObject> getDependentObjects(ConnectionData connectionData) throws ReposException {
		// Collects what blocks deletion: child tables (loaded with their columns), non-virtual
		// foreign keys that reach outside the set of this table and its children, and non-custom
		// queries on this table. A key between this table and its own child is ignored, since both
		// ends are in the set; a key from any other table counts.
		List<ReposObject> dependentObjects = new ArrayList();

		Set<String> deletedTables = new HashSet();
		deletedTables.add(getPrimaryKey().trim());

		List<ReposTable> tables = (List<ReposTable>) getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(
		        getPrimaryKey(), null), this, true);
		for (ReposTable table : tables) {
			deletedTables.add(table.getPrimaryKey().trim());
		}
		dependentObjects.addAll(tables);

		List<ReposKeyConstraint> constraints = ReposKeyConstraint.getForeignKeyConstraintsRelatedToTable(connectionData,
		        this);
		ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);

		for (ReposKeyConstraint keyConstraint : constraints) {
			if ((!keyConstraint.isVirtual())
			        && ((!deletedTables.contains(keyConstraint.getConstraintTable().getPrimaryKey().trim())) || (!deletedTables
			                .contains(keyConstraint.getParentTable().getPrimaryKey().trim())))) {
				dependentObjects.add(keyConstraint);
			}
		}

		List<ReposQuery> queries = ReposQuery.getQueriesUsingTable(connectionData, this);
		// Custom queries are dropped from the list, so they never block deletion.
		for (Iterator<ReposQuery> iterator = queries.iterator(); iterator.hasNext();) {
			ReposQuery query = iterator.next();
			if (query.isCustom()) {
				iterator.remove();
			}
		}
		dependentObjects.addAll(queries);

		return dependentObjects;
	}

	public Element toXml(Document targetDocument) {
		// Always returns null; no XML is produced for tables.
		return null;
	}

	public void fromXml(Element xmlElement) {
		// The element's tag must equal the tag of this table's type. A new data object is filled
		// from the element, and every element child becomes a column appended to the existing
		// list, which is not cleared first.
		if (!(getType().getTagName().equals(xmlElement.getNodeName()))) {
			throw new IllegalArgumentException("Cannot convert XML with table of type \"" + xmlElement.getNodeName()
			        + "\" into table of type \"" + getType().toString() + "\"");
		}

		try {
			DataAccessManager dataAccessManager = new DataAccessManager();

			this.tableDataObject = (dataAccessManager.createDataObject(DataObjectType.TABLE));
			((ConvertableDataObject) this.tableDataObject).fromXml(xmlElement);

			if (xmlElement.getChildNodes().getLength() > 0) {
				NodeList columnNodes = xmlElement.getChildNodes();
				for (int i = 0; i < columnNodes.getLength(); i++) {
					if (columnNodes.item(i) instanceof Element) {
						ReposColumn column = new ReposColumn(this);
						column.fromXml((Element) columnNodes.item(i));
						this.columns.add(column);
					}
				}
			}
		} catch (DataAccessException e) {
			throw SipRuntimeException.appendContext(
			        "Couldn't convert from XML due to exception when creating table data access object.", e);
		}
	}

	public boolean equals(Object obj) {
		if ((obj instanceof ReposTable)) {
			ReposTable table = (ReposTable) obj;
			if ((table.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
				return table == this;
			}
			return table.getPrimaryKey().trim().equals(getPrimaryKey().trim());
		}

		return false;
	}

	public int hashCode() {
		if (getPrimaryKey() == null) {
			return 0;
		}
		return getPrimaryKey().trim().hashCode();
	}

	public ReposTableDataObject getMetaData() {
		// Prefers pending edits, so reads and setters see the working copy once one exists.
		if (newTableDataObject != null) {
			return newTableDataObject;
		}
		return this.tableDataObject;
	}

	public boolean hasPrimaryKeyColumn() throws ReposException {
		// Returns on the first key column found; a table with no key columns gives false.
		if (columns == null) {
			throw new ReposException("There is no column meta-data stored, so cannot determine if primary key column exists",
			        log);
		}
		for (ReposColumn reposColumn : columns) {
			if (reposColumn.isPrimaryKey()) {
				return true;
			}
		}
		return false;
	}

	public ReposColumn getPrimaryKeyColumn() throws ReposException {
		// Returns the first key column in list order, so with a composite key only one is
		// returned; no key column throws.
		if (this.columns == null) {
			throw new ReposException("There is no column meta-data stored, so cannot get primary key column information",
			        log);
		}
		for (ReposColumn column : columns) {
			if (column.isPrimaryKey()) {
				return column;
			}
		}
		throw new ReposException("There is column meta-data stored, but the primary key is not contained in it", log);
	}

	public String getDisplayName() {
		// Types without a suffix show the stored display name, looked up in the I18N column
		// bundle. Suffixed types always show a name generated from the physical name, ignoring the
		// stored one.
		if (StringUtil.isEmpty(getType().getTableSuffix())) {
			return I18N.getInstance().getDBColumnBundleStringIfFound(getMetaData().getDisplayName());
		}
		return generateDisplayName();
	}

	public boolean getDisplayIndicator() {
		return BooleanUtil.isTrue(getMetaData().getDisplayIndicator());
	}

	public void setDisplayIndicator(boolean flag) {
		getMetaData().setDisplayIndicator(BooleanUtil.asInteger(flag));
	}

	public boolean getHmIndicator() {
		return getMetaData().getHmIndicator();
	}

	public void setHmIndicator(boolean flag) {
		getMetaData().setHmIndicator(flag);
	}

	public void setDisplayName(String displayName) {
		// A null name means "generate from the physical name", which must be set; a given name is
		// trimmed before it is stored.
		if ((displayName == null)
		        && ((getMetaData().getTableName() == null) || (getMetaData().getTableName().length() == 0))) {
			throw new IllegalStateException("Cannot set a default display name when the physical name isn't set.");
		}
		if (displayName == null) {
			displayName = generateDisplayName();
		} else {
			displayName = displayName.trim();
		}
		getMetaData().setDisplayName(displayName);
	}

	public String generateDisplayName() {

		String physicalName = getPhysicalName();
		if (physicalName.startsWith("C_"))
			physicalName = physicalName.substring(2, physicalName.length());
		physicalName = StringUtil.replace(physicalName, getType().getTableSuffix(), " " + getType().getDisplayName());
		return ReposUtil.createDefaultDisplayName(physicalName);

	}

	public String getDescription() {
		return getMetaData().getDescription();
	}

	public void setDescription(String description) {

		getMetaData().setDescription(description);
	}

	public String getPhysicalName() {
		return getMetaData().getTableName();
	}

	public void setPhysicalName(String physicalName) {
		// The name is trimmed and upper-cased and also stored as the alias; renaming a committed
		// table is refused.
		if (!getMetaData().isNew()) {
			throw new IllegalStateException("Cannot set the physical name on an existing table.");
		}

		physicalName = physicalName.trim().toUpperCase();
		getMetaData().setTableName(physicalName);
		getMetaData().setAlias(physicalName);
	}

	public String getDataSpaceName() {
		return getMetaData().getDataSpaceName();
	}

	public void setDataSpaceName(String name) {
		// Storage names are fixed once the table exists; the data and index names feed CREATE
		// TABLE on Oracle and DB2.
		if (!getMetaData().isNew()) {
			throw new IllegalStateException("Cannot set the data space name on an existing table.");
		}
		getMetaData().setDataSpaceName(name);
	}

	public String getIndexSpaceName() {
		return getMetaData().getIndexSpaceName();
	}

	public void setIndexSpaceName(String name) {
		if (!getMetaData().isNew()) {
			throw new IllegalStateException("Cannot set the index space name on an existing table.");
		}
		getMetaData().setIndexSpaceName(name);
	}

	public String getTempSpaceName() {
		return getMetaData().getTempSpaceName();
	}

	public void setTempSpaceName(String name) {
		if (!getMetaData().isNew()) {
			throw new IllegalStateException("Cannot set the temp space name on an existing table.");
		}
		getMetaData().setTempSpaceName(name);
	}

	public String getLoadSpaceName() {
		return getMetaData().getLoadSpaceName();
	}

	public void setLoadSpaceName(String name) {
		if (!getMetaData().isNew()) {
			throw new IllegalStateException("Cannot set the load space name on an existing table.");
		}
		getMetaData().setLoadSpaceName(name);
	}

	public String getUserTempSpaceName() {
		return getMetaData().getUserTempSpaceName();
	}

	public void setUserTempSpaceName(String name) {
		if (!getMetaData().isNew()) {
			throw new IllegalStateException("Cannot set the user temp space name on an existing table.");
		}
		getMetaData().setUserTempSpaceName(name);
	}

	public List<ReposColumn> getColumns() {

		// Returns a copy of the list, so changes to it do not alter the table, though the column
		// objects are shared.
		return new ArrayList(this.columns);
	}

	public void unloadColumns() {
		// Drops loaded columns without queuing deletions, so a commit afterwards would not delete
		// anything.
		this.columns.clear();
	}

	public int getFirstColumnDisplaySequence() {
		// Returns Integer.MAX_VALUE when there are no columns.
		int firstDisplaySequence = Integer.MAX_VALUE;
		for (ReposColumn column : columns) {
			if (column.getDisplaySequence() < firstDisplaySequence)
				firstDisplaySequence = column.getDisplaySequence();
		}
		return firstDisplaySequence;
	}

	public void sortColumnsByPhysicalName() {
		Collections.sort(this.columns, new Comparator<ReposColumn>() {
			public int compare(ReposColumn column1, ReposColumn column2) {
				return column1.getPhysicalName().compareTo(column2.getPhysicalName());
			}
		});
	}

	public void sortColumnsByDisplaySequence() {
		// Sorts the live list in place.
		Collections.sort(this.columns, getColumnsByDisplaySequenceComparator());

	}

	public Comparator<ReposColumn> getColumnsByDisplaySequenceComparator() {
		return new Comparator<ReposColumn>() {
			// Compares sequences in ascending order; equal sequences keep their relative order
			// because Collections.sort is stable.
			public int compare(ReposColumn column1, ReposColumn column2) {
				Integer seq1 = column1.getDisplaySequence();
				Integer seq2 = column2.getDisplaySequence();
				return seq1.compareTo(seq2);
			}
		};
	}

	public List<ReposColumn> getSystemColumns() {
		List<ReposColumn> systemColumns = new ArrayList<ReposColumn>();
		for (ReposColumn column : columns) {
			if (column.isSystemColumn()) {
				systemColumns.add(column);
			}
		}
		return systemColumns;
	}

	public List<ReposColumn> getNonSystemColumns() {
		List<ReposColumn> nonSystemColumns = new ArrayList<ReposColumn>();
		for (ReposColumn column : columns) {
			if (!column.isSystemColumn()) {
				nonSystemColumns.add(column);
			}
		}
		return nonSystemColumns;
	}

	public List<ReposColumn> getTrustedColumns() {
		List<ReposColumn> trustedColumns = new ArrayList<ReposColumn>();
		for (ReposColumn column : columns) {
			if (column.isTrustEnabled()) {
				trustedColumns.add(column);
			}
		}
		return trustedColumns;
	}

	public List<ReposColumn> getNonTrustedColumns() {
		// Unlike getTrustedColumns, system columns are left out.
		List<ReposColumn> nonTrustedColumns = new ArrayList<ReposColumn>();
		for (ReposColumn reposColumn : columns) {
			if (!reposColumn.isTrustEnabled()) {
				if (!reposColumn.isSystemColumn()) {
					nonTrustedColumns.add(reposColumn);
				}
			}
		}
		return nonTrustedColumns;
	}

	public List<ReposColumn> getValidationColumns() {
		List<ReposColumn> validationColumns = new ArrayList<ReposColumn>();
		for (ReposColumn column : columns) {
			if (column.isValidationEnabled()) {
				validationColumns.add(column);
			}
		}
		return validationColumns;
	}

	public ReposColumn getColumnByPhysicalName(String columnPhysicalName) {
		// Case-insensitive, first match wins; a null name matches nothing and returns null.
		for (ReposColumn column : columns) {
			if (column.getPhysicalName().equalsIgnoreCase(columnPhysicalName)) {
				return column;
			}
		}
		return null;
	}

	public List<ReposColumn> getColumnsByPhysicalNames(Collection<String> columnPhysicalNames) {
		// The result has one entry per name, in input order, with null for names not found; a null
		// input gives an empty list.
		List<ReposColumn> result = new ArrayList();
		if (columnPhysicalNames == null) {
			return result;
		}
		Iterator<String> colIt = columnPhysicalNames.iterator();
		while (colIt.hasNext()) {
			result.add(getColumnByPhysicalName(colIt.next()));
		}
		return result;
	}

	public ReposColumn getDeletedColumnByPhysicalNam(String columnPhysicalName) {
		// Searches only the columns queued for deletion, ignoring case.
		for (ReposColumn column : getDeletedColumnsList()) {
			if (column.getPhysicalName().equalsIgnoreCase(columnPhysicalName)) {
				return column;
			}
		}
		return null;
	}

	public ReposColumn getColumnByDisplayName(String columnDisplayName) {
		// Exact, case-sensitive match against each column's display name.
		for (ReposColumn column : columns) {
			if (column.getDisplayName().equals(columnDisplayName)) {
				return column;
			}
		}
		return null;
	}

	public ReposColumn getColumnByRowId(String columnRowId) {
		// Only the argument is trimmed, and it must be non-null; columns without a row id are
		// skipped.
		for (ReposColumn column : columns) {
			if (column.getPrimaryKey() != null) {
				if (column.getPrimaryKey().equals(columnRowId.trim())) {
					return column;
				}
			}
		}
		return null;
	}

	public Iterator<ReposColumn> getDeletedColumnsIterator() {
		return getDeletedColumnsList().iterator();
	}

	public boolean isParentTable(ReposTable potentialParentTable) {
		// A table with no parent row id has no parent; the stored id is trimmed to match the
		// already trimmed key.
		if (getMetaData().getParentRowId() == null) {
			return false;
		}
		return potentialParentTable.getPrimaryKey().equals(getMetaData().getParentRowId().trim());
	}

	public boolean isSystem() {
		return BooleanUtil.isTrue(getMetaData().getSystemIndicator());
	}

	public boolean hasTrustEnabledColumns() {
		for (ReposColumn column : columns) {
			if (column.isTrustEnabled()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasColumnsMarkedAsTrustEnabled() {
		for (ReposColumn column : columns) {
			if (column.isMarkedAsTrustEnabled()) {
				return true;
			}
		}
		return false;
	}

	public void setPrimaryKeyColumnInObjectDataObjects(List<ObjectDataObject> objectDataObjects) throws ReposException {
		log.debug("Setting primary key columns in ObjectDataObject's for " + getPhysicalName());
		// Fails when the table has no key column, because getPrimaryKeyColumn throws.
		try {
			String primaryKeyColumnName = getPrimaryKeyColumn().getPhysicalName();
			for (ObjectDataObject objectDataObject : objectDataObjects)
				objectDataObject.setPrimaryKeyColumn(primaryKeyColumnName);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't set primary key column in data object", log);
		}
	}

	public int getParallelDegree() {
		// A missing degree reads as 0.
		Integer integer = getMetaData().getParallelDegree();
		if (integer == null)
			return 0;
		return integer;
	}

	public void setParallelDegree(int value) {
		// Goes through the working copy so hasParallelDegreeChanged can compare new and committed
		// values.
		prepareDataObjectForMarking();
		getMetaData().setParallelDegree(value);
	}

	public String getExternalId() {
		return getMetaData().getExternalId();
	}

	public void setExternalId(String externalId) {
		// Writes to the working copy; the committed value stays until commit.
		prepareDataObjectForMarking();
		getMetaData().setExternalId(externalId);
	}

	public Integer getFkDisabledIndicator() {
		return getMetaData().getFkDisabledIndicator();
	}

	public void setFkDisabledIndicator(Integer fkDisabledInd) {
		// Same working-copy path as the other tracked setters.
		prepareDataObjectForMarking();
		getMetaData().setFkDisabledIndicator(fkDisabledInd);
	}

	public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType, DatabaseType databaseType)
	        throws ReposException {
		ReposColumn column = ReposColumn.createColumn(this, physicalName, displayName, dataType, databaseType);
		addColumnInSequence(column);
		return column;
	}

	public ReposColumn addColumnToTable(int displaySequence, String physicalName, String displayName, DataType dataType,
	        DatabaseType databaseType) throws ReposException {
		ReposColumn column = ReposColumn.createColumn(this, physicalName, displayName, dataType, databaseType);
		insertColumnIntoSequence(displaySequence, column);
		return column;
	}

	public ReposColumn addColumnToTable(ColumnMetaData columnMetaData, String displayName, DatabaseType databaseType)
	        throws ReposException {
		ReposColumn column = ReposColumn.createColumnFromColumnMetaData(columnMetaData, displayName, this, databaseType);
		addColumnInSequence(column);
		return column;
	}

	public ReposColumn addColumnToTable(int displaySequence, ColumnMetaData columnMetaData, String displayName,
	        DatabaseType databaseType) throws ReposException {
		ReposColumn column = ReposColumn.createColumnFromColumnMetaData(columnMetaData, displayName, this, databaseType);
		insertColumnIntoSequence(displaySequence, column);
		return column;
	}

	public void deleteColumnFromTable(ReposColumn column) throws ReposException {
		// System columns can be deleted only from packages.
		if ((column.isSystemColumn()) && (getType() != TableType.PACKAGE)) {
			throw new ReposException("Unabled to delete " + column.getPhysicalName() + " as it is a system column.", log);
		}
		internalDeleteColumnFromTable(column);
	}

	public void loadConstraintsIntoTable(ConnectionData connectionData) throws ReposException {
		// Loads every constraint on this table and, only when a foreign key is among them, the
		// tables they refer to. The list is kept under the "constraints" property that the getters
		// below need. Non-package columns then resolve their lookup columns.
		List<ReposKeyConstraint> constraints = ReposKeyConstraint.getConstraintsOnTable(connectionData, this);
		boolean loadTablesIntoConstraints = false;
		for (ReposKeyConstraint constraint : constraints) {
			if (constraint.isForeignKeyConstraint()) {
				loadTablesIntoConstraints = true;
				break;
			}
		}
		if (loadTablesIntoConstraints) {
			ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
		}
		setPropertyObject("constraints", constraints);

		if (!(this instanceof ReposPackage)) {
			for (ReposColumn column : this.columns)
				column.identifyLookupColumn(connectionData);
		}
	}

	public boolean hasConstraintsLoaded() {
		// True once loadConstraintsIntoTable has stored a list, even an empty one.
		return getPropertyObject("constraints") != null;
	}

	public List<ReposKeyConstraint> getForeignKeyConstraints() throws ReposException {
		// Needs loadConstraintsIntoTable first and is refused for packages; returns only
		// FOREIGN_KEY entries.
		if (getType() == TableType.PACKAGE) {
			throw new ReposException("Unable to get primary and unique key columns for " + getPhysicalName()
			        + " as it is a package.", log);
		}
		List<ReposKeyConstraint> constraints = (List<ReposKeyConstraint>) getPropertyObject("constraints");
		if (constraints == null) {
			throw new ReposException("Unable to get primary and unique key columns for " + getPhysicalName()
			        + " as the constraints are not loaded.", log);
		}
		List<ReposKeyConstraint> fkConstraints = new ArrayList<ReposKeyConstraint>();
		for (ReposKeyConstraint keyConstraint : constraints) {
			if (ConstraintType.FOREIGN_KEY.equals(keyConstraint.getConstraintType())) {
				fkConstraints.add(keyConstraint);
			}
		}
		return fkConstraints;
	}

	public List<ReposKeyConstraint> getLookupForeignKeyConstraints() throws ReposException {
		// Needs constraints loaded and is refused for packages; keeps only constraints that can
		// have a lookup display column and have one set.
		if (getType() == TableType.PACKAGE) {
			throw new ReposException("Unable to get primary and unique key columns for " + getPhysicalName()
			        + " as it is a package.", log);
		}
		List<ReposKeyConstraint> constraints = (List<ReposKeyConstraint>) getPropertyObject("constraints");
		if (constraints == null) {
			throw new ReposException("Unable to get primary and unique key columns for " + getPhysicalName()
			        + " as the constraints are not loaded.", log);
		}
		List<ReposKeyConstraint> lookupConstraints = new ArrayList<ReposKeyConstraint>();
		for (ReposKeyConstraint keyConstraint : constraints) {
			if ((!keyConstraint.canHaveLookupDisplayColumn()) || (keyConstraint.getLookupDisplayColumn() == null))
				continue;
			lookupConstraints.add(keyConstraint);
		}

		return lookupConstraints;
	}

	public List<ReposColumn> getPrimaryAndUniqueKeyColumns() {
		// A column that is both key and unique appears once.
		List<ReposColumn> keyColumns = new ArrayList<ReposColumn>();

		for (ReposColumn column : this.columns) {
			if ((column.isPrimaryKey()) || (column.isUnique())) {
				keyColumns.add(column);
			}
		}
		return keyColumns;
	}

	public Date getCreateDate() {
		// Reads the committed object, not the working copy.
		return tableDataObject.getCreateDate();
	}

	public boolean doesTableHaveData(ConnectionData connectionData) throws ReposException {
		// A non-zero row count from a query on the physical table means data exists.
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaQueryTable(getPhysicalName());
			queryCriteria.setRecordRange(1, 2);
			return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't determine if there was data in the table " + getPhysicalName()
			        + " due to data access error.", log);
		}
	}

	public boolean doesColumnHaveNullValues(ConnectionData connectionData, ReposColumn column) throws ReposException {
		// A non-zero count of rows with a null in the column means nulls exist.
		log.debug("Checking for null value in table " + getPhysicalName() + "/" + column.getPhysicalName());
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaQueryTableWithNullValues(getPhysicalName(),
			        column.getPhysicalName());
			return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't determine if there was data in the table " + getPhysicalName()
			        + " due to data access error.", log);
		}
	}

	public String getParentRowId() {
		return getMetaData().getParentRowId();
	}

	public static List<? extends ReposTable> getTables(ConnectionData connectionData) throws ReposException {
		// Loads every table with its columns and no parent.
		return getTables(connectionData, new QueryCriteriaAllRows());
	}

	public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria)
	        throws ReposException {
		return getTables(connectionData, queryCriteria, null);
	}

	public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria,
	        boolean getColumns) throws ReposException {
		return getTables(connectionData, queryCriteria, null, getColumns);
	}

	public static List<? extends ReposTable> getTablesOfType(ConnectionData connectionData, TableType tableType)
	        throws ReposException {
		return getTables(connectionData, new QueryCriteriaTableByType(tableType), null);
	}

	public static ReposTable getTable(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {
		// Returns the first match in load order, or null when none.
		List<? extends ReposTable> tables = getTables(connectionData, queryCriteria, null);
		if (tables.isEmpty()) {
			return null;
		}
		return tables.get(0);
	}

	public static ReposTable getTableByRowId(ConnectionData connectionData, String tableRowId) throws ReposException {
		// Checks ServerCache under the raw row id first. On a miss it loads the table with columns
		// and caches the first result; a row id with no table is not cached and is queried again
		// each time.
		String cacheComponentName = "ReposTable.getTableByRowId";

		String cacheKey = tableRowId;
		ReposTable cachedData = (ReposTable) ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS,
		        "ReposTable.getTableByRowId", connectionData, cacheKey);

		if (cachedData != null) {

			return cachedData;
		}

		List<ReposTable> tables = (List) getTables(connectionData, new QueryCriteriaTableByRowId(tableRowId), null);
		if (tables.isEmpty()) {
			return null;
		}

		ReposTable table = tables.get(0);
		ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposTable.getTableByRowId",
		        connectionData, cacheKey, table);

		return table;
	}

	public static ReposTable getTableByName(ConnectionData connectionData, String tablePhysicalName) throws ReposException {
		// Checks ServerCache by the given name first. After a load, the entry is stored under the
		// loaded table's own name, which can differ from the argument; a name with no table is not
		// cached.
		ReposTable result = (ReposTable) ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS,
		        "ReposTable.getTableByName", connectionData, tablePhysicalName);

		if (result != null) {

			return result;
		}

		QueryCriteriaTable queryCriteria = new QueryCriteriaTable(tablePhysicalName);
		List<? extends ReposTable> tables = getTables(connectionData, queryCriteria, null);

		if (tables.isEmpty()) {
			return null;
		}

		result = (ReposTable) tables.get(0);
		ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposTable.getTableByName",
		        connectionData, result.getMetaData().getTableName(), result);

		return result;
	}

	public static List<? extends ReposTable> getAllPublicTables(ConnectionData connectionData) throws ReposException {
		return getAllPublicTables(connectionData, null, true);
	}

	public static List<? extends ReposTable> getAllPublicTables(ConnectionData connectionData, TableType[] tableTypes,
	        boolean getColumns) throws ReposException {
		QueryCriteriaTableByType queryCriteriaTables;
		if (tableTypes == null) {
			queryCriteriaTables = new QueryCriteriaTableByType();
			queryCriteriaTables.queryForPublicTablesOnly();
		} else {
			queryCriteriaTables = new QueryCriteriaTableByType(tableTypes);
		}
		return getTables(connectionData, queryCriteriaTables, getColumns);
	}

	public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria,
	        ReposTable parentTable) throws ReposException {
		return getTables(connectionData, queryCriteria, parentTable, true);
	}

	/**
	 * Returns the data objects of the tables of the given type named by the
	 * given UIDs, keyed on UID.
	 */
	public static Map<String, ReposTableDataObject> getTableDataObjects(ConnectionData connData, Collection<String> uids,
	        QuanotroObjectType sipType, TableType tabType) throws DataAccessException, ReposException {
		Map<String, ReposTableDataObject> result = new HashMap<String, ReposTableDataObject>();
		if ((uids == null) || (uids.isEmpty())) {
			return result;
		}
		// Resolve the table names from the UIDs.
		List<String> tabNames = QuanotroObjectType.getQuanotroObjectNames(uids, sipType);

		for (String tablename : tabNames) {
			// Every resolved name must name an existing table, since a null result is not checked.
			ReposTable table = getTableByName(connData, tablename);
			ReposTableDataObject tab = table.getMetaData();

			// Only tables of the requested type are kept, keyed by a uid rebuilt from the table
			// name.
			if (tab.getType().intValue() == tabType.getId()) {
				String key = sipType.makeUid(tab.getTableName());
				result.put(key, tab);
			}
		}
		return result;
	}

	public static List<? extends ReposTable> getTables(ConnectionData connectionData, QueryCriteria queryCriteria,
	        ReposTable parentTable, boolean getColumns) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			StopWatch sw = new StopWatch();
			List<ReposTableDataObject> tablesDataObject = dataAccessManager.loadDataObjects(DataObjectType.TABLE,
			        queryCriteria);
			logRestart(sw, "load table data objects");
			List<ReposTable> reposTables = new ArrayList<ReposTable>();
			for (ReposTableDataObject tableDataObject : tablesDataObject) {
				reposTables.add(createSpecificReposTableObject(tableDataObject, parentTable, connectionData));
			}
			logRestart(sw, "instantiate ReposTables");
			if (getColumns) {
				loadColumnsIntoTables(reposTables, connectionData);
				logRestart(sw, "loadColumnsIntoTables()");
			}
			return reposTables;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log,
			        connectionData + " " + queryCriteria + " " + parentTable);
		}
	}

	public static Map<String, ? extends ReposTable> convertReposTableListToMapKeyedOnTableName(List<ReposTable> tables) {
		// Keeps list order; a later table with the same physical name replaces the earlier one.
		Map<String, ReposTable> tableMap = new OrderedHashMap();
		for (ReposTable table : tables) {
			tableMap.put(table.getPhysicalName(), table);
		}
		return tableMap;
	}

	public static void buildTableRelationships(List<ReposTable> tables) throws ReposException {
		// Links each table that has a parent row id to the parent found in the list by trimmed
		// key. Parents not in the list are left unset. The loop runs twice; tables linked in the
		// first pass are skipped in the second because their parent is no longer null.
		log.debug("Building relationships amongst tables");
		Map<String, ReposTable> tablesMap = ReposUtil.convertReposObjectListToMap(tables);
		for (int i = 1; i <= 2; i++) {
			for (ReposTable table : tables) {
				if ((table instanceof ReposTableWithParent)) {
					ReposTableWithParent tableWithParent = (ReposTableWithParent) table;

					if ((table.getMetaData().getParentRowId() != null) && (tableWithParent.getParentTable() == null)) {
						ReposTable parentTable = tablesMap.get(table.getMetaData().getParentRowId().trim());
						if (parentTable != null)
							tableWithParent.setParentTable(parentTable);
					}
				}
			}
		}
	}

	public static ReposTable identifyTableInListByPhysicalName(List<ReposTable> listOfTables, String tablePhysicalName) {
		// Linear search, exact match, first hit; null when none.
		ReposTable table = null;
		for (ReposTable aTable : listOfTables) {
			if (aTable.getPhysicalName().equals(tablePhysicalName)) {
				table = aTable;
				break;
			}

		}
		return table;
	}

	public static ReposTable identifyTableInListByDisplayName(List<ReposTable> listOfTables, String tableDisplayName) {
		// Matches the computed display name exactly, including any I18N lookup.
		ReposTable table = null;
		for (ReposTable aTable : listOfTables) {
			if (aTable.getDisplayName().equals(tableDisplayName)) {
				table = aTable;
				break;
			}

		}
		return table;
	}

	public static ReposTable identifyTableInListByPrimaryKey(List<ReposTable> listOfTables, String tablePrimaryKey) {
		// Exact match against each table's trimmed key; the argument is not trimmed.
		ReposTable table = null;
		for (ReposTable aTable : listOfTables) {
			if (aTable.getPrimaryKey().equals(tablePrimaryKey)) {
				table = aTable;
				break;
			}

		}
		return table;
	}

	public static ReposTable identifyTableInListByColumnRowId(List<ReposTable> listOfTables, String columnRowId) {
		// Returns the first table owning a column with this row id.
		ReposTable table = null;
		for (ReposTable aTable : listOfTables) {
			if (aTable.getColumnByRowId(columnRowId) != null) {
				table = aTable;
				break;
			}

		}
		return table;
	}

	public static List<? extends ReposTable> extractTablesOfType(TableType tableType, List<ReposTable> tables) {
		// Keeps list order; matches the exact type only.
		List<ReposTable> extractedTableList = new ArrayList<ReposTable>();
		for (ReposTable table : tables) {
			if (table.getType().equals(tableType)) {
				extractedTableList.add(table);
			}
		}
		return extractedTableList;
	}

	public static List<? extends ReposTable> getTrustEnabledTables(ConnectionData connectionData) throws ReposException {
		log.debug("Getting trust-enabled tables");
		// Loads tables with columns using the trust-enabled filter of QueryCriteriaTableByType.
		QueryCriteriaTableByType query = new QueryCriteriaTableByType();
		query.queryForTrustEnabledTables();
		return getTables(connectionData, query);
	}

	// Factory methods for creating tables

	public static ReposTable createReposTableInstanceWithName(String tableDisplayName) {
		// Builds an unsaved ReposSystemTable with only a display name, not flagged as new, so
		// commit would refuse it as a new system table only if its data object reports new.
		try {
			ReposTableDataObject tableDataObject = (new DataAccessManager()).createDataObject(DataObjectType.TABLE);
			tableDataObject.setDisplayName(tableDisplayName);
			return new ReposSystemTable(tableDataObject);
		} catch (DataAccessException e) {
			throw SipRuntimeException.appendContext("Couldn't manufacture table, " + tableDisplayName, e);
		}
	}

	public static ReposTable createTable(TableType tableType, String tablePhysicalName, String tableDisplayName,
	        DatabaseType databaseType) throws ReposException {
		try {
			ReposTableDataObject tableDataObject = (new DataAccessManager()).createDataObject(DataObjectType.TABLE);
			tableDataObject.setType(tableType.getId());
			tableDataObject.setTableName(tablePhysicalName + tableType.getTableSuffix());
			tableDataObject.setAlias(tableDataObject.getTableName());
			ReposTable table = createSpecificReposTableObject(tableDataObject, null, null);
			table.setDisplayName(tableDisplayName);
			table.flagAsNewObject();
			table.newTableCreated(databaseType);
			table.addSystemColumns(databaseType);
			return table;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't create new table repository object", log);
		}
	}

	public static ReposTable createChildTable(TableType tableType, String tablePhysicalName, String tableDisplayName,
	        DatabaseType databaseType) throws ReposException {
		return createChildTable(tableType, tablePhysicalName, tableDisplayName, databaseType, null);
	}

	public static ReposTable createChildTable(TableType tableType, String tablePhysicalName, String tableDisplayName,
	        DatabaseType databaseType, ReposTable parentTable) throws ReposException {
		try {
			ReposTableDataObject tableDataObject = (new DataAccessManager()).createDataObject(DataObjectType.TABLE);
			tableDataObject.setType(tableType.getId());
			tableDataObject.setTableName(tablePhysicalName + tableType.getTableSuffix());
			tableDataObject.setDisplayName(tableDisplayName + " " + tableType.getTypeName());
			tableDataObject.setAlias(tableDataObject.getTableName());

			ReposTable table = createSpecificReposTableObject(tableDataObject, null, null);
			table.flagAsNewObject();
			table.newTableCreated(databaseType);

			if (parentTable != null) {
				((ReposTableWithParent) table).setParentTable(parentTable);
			}
			table.addSystemColumns(databaseType);
			return table;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't create new table repository object", log);
		}
	}

	public static boolean doesTableWithDisplayNameExist(ConnectionData connectionData, String displayName)
	        throws ReposException {
		log.debug("Determining if table with display name \"" + displayName + "\" exists.");
		try {
			return (new DataAccessManager(connectionData).getRowCount(DataObjectType.TABLE,
			        new QueryCriteriaTableViaDisplayName(displayName)) > 0);

		} catch (DataAccessException e) {
			throw new ReposException(e, "There was a problem determining if table with the display name " + displayName
			        + " exists", log);
		}
	}

	public static boolean doesTableWithPhysicalNameExist(ConnectionData connectionData, String physicalName)
	        throws ReposException {

		try {
			return (new DataAccessManager(connectionData).getRowCount(DataObjectType.TABLE, new QueryCriteriaTable(
			        physicalName)) > 0);

		} catch (DataAccessException e) {
			throw new ReposException(e, "There was a problem determining if table with the display name " + physicalName
			        + " exists", log);
		}
	}

	public static void deleteAllTables(ConnectionData connectionData, boolean deleteConditionally) throws ReposException {
		// Deletes all public LANDING tables, then all BASE_OBJECT tables; other types are not
		// deleted directly. In conditional mode every one of them is checked first, and one
		// undeletable table aborts before anything is deleted. Otherwise each table's dependants
		// are removed just before it.
		log.debug("Deleting all tables");
		List<ReposTable> allTables = (List<ReposTable>) getAllPublicTables(connectionData);

		buildTableRelationships(allTables);

		TableType[] tableTypeDropSequence = { TableType.LANDING, TableType.BASE_OBJECT };

		if (deleteConditionally) {

			for (int i = 0; i < tableTypeDropSequence.length; i++) {
				TableType tableType = tableTypeDropSequence[i];

				List<ReposTable> tables = (List<ReposTable>) extractTablesOfType(tableType, allTables);
				for (ReposTable table : tables) {
					if (!table.canDelete(connectionData)) {
						throw new ReposException("The table " + table.getPhysicalName()
						        + " cannot be deleted, so no tables will be deleted.", log);
					}
				}
			}

		}

		for (int i = 0; i < tableTypeDropSequence.length; i++) {
			TableType tableType = tableTypeDropSequence[i];
			List<ReposTable> tables = (List<ReposTable>) extractTablesOfType(tableType, allTables);
			for (ReposTable table : tables) {
				// In unconditional mode, dependents are removed before each table is deleted; the
				// table is marked deleted first, so that a staging table deleted after the base
				// object's cross-reference table does not look for it.
				if (!deleteConditionally) {
					table.setDeleted(true);
					ReposObjectUtil.deleteDependentObjects(connectionData, table);
				}
				table.delete(connectionData);
			}
		}
	}

	public boolean isLegalPhysicalNameForThisTableType(String tableName) {
		// Hook for subclasses with their own naming rules; by default the static rule applies.
		return isLegalPhysicalName(tableName);
	}

	public static boolean isLegalPhysicalName(String tableName) {
		// Checked after trimming and upper-casing, so " c_repos_x " is rejected for its reserved
		// prefix just like "C_REPOS_X"; "C_REPAR" is reserved as well.
		tableName = tableName.trim().toUpperCase();
		return (ReposUtil.isValidPhysicalName(tableName)) && (!tableName.startsWith("C_REPOS"))
		        && (!tableName.startsWith("C_REPAR"));
	}

	public String getCaseIndicator() {
		return getMetaData().getCaseIndicator();
	}

	protected boolean isRequireColumns() {
		// Uses the committed object's new flag: true only for a new table with no columns that is
		// not a custom package.
		boolean customPackage = false;
		if ((this instanceof ReposPackage) && (((ReposPackage) this).isCustomPackage())) {
			customPackage = true;
		}
		return (tableDataObject.isNew() && columns.isEmpty() && !customPackage);
	}

	public int compareTo(ReposTable compareTable) {
		// Compares physical names case-sensitively.
		return getPhysicalName().compareTo(compareTable.getPhysicalName());
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public ReposColumn getHubStateColumn(ConnectionData conn) throws ReposException {
		// Subclasses with a hub state column override this; the base always throws.
		throw SipRuntimeException.createNotExternalized("getHubStateColumn not defined for " + getType(), this, null);
	}

	public boolean isTableHasData() {
		// Only meaningful after commit has run its data check; otherwise false.
		return tableHasData;
	}

	public void populateTableRelationships(ConnectionData connectionData) throws ReposException {
		// Links this table to the child tables that name it as parent, of any type, loading them
		// with their columns.
		List<ReposTable> tables = new LinkedList<ReposTable>();
		tables.add(this);
		tables.addAll(getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(getPrimaryKey(), null)));
		buildTableRelationships(tables);
	}

	protected void commitNonUniqueIndexes(ConnectionData connectionData) throws ReposException {
		// Each unique non-system column gets a system non-unique index constraint, committed at
		// once, unless one already exists on it.
		ReposKeyConstraint keyConstraint = null;
		for (ReposColumn column : this.getColumns()) {
			if (column.isUnique() && !column.isSystemColumn()) {
				keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData, column,
				        ConstraintType.NON_UNIQUE_INDEX);
				if (keyConstraint == null) {
					keyConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(column);
					keyConstraint.setAsSystemConstraint(true);
					keyConstraint.commit(connectionData);
				}
			}
		}
	}
}
