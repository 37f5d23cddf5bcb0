package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StopWatch;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * ReposXO is the repository representation of an XO Object together with its child tables: the merge history,
 * history, matching and matched tables, the staging tables and the dependent objects. These are captured in the
 * instance member variables of this class.
 */
public class ReposXO extends ReposTableWithPackagesAdapter implements ReposTableWithStagingTables, ReposTopObject {
    private ReposMergeHistoryTable mergeHistoryTable = null;
    private ReposHistoryTable historyTable = null;
    private ReposMatchingTable matchingTable = null;
    private ReposMatchedTable matchedTable = null;
    private Map stagingTables = null;
    private Map dependentObjects = null;

    // Constants used when creating system columns
    private static final String CONSOLIDATION_IND_COLUMN_NAME = "CONSOLIDATION_IND";
    private static final String CALLBACK_ROWID_COLUMN_NAME = "LAST_ROWID_SYSTEM";
    private static final String DIRTY_IND_COLUMN_NAME = "DIRTY_IND";

    /**
     * Logging Category
     */
    private static Category log = Category.getInstance(ReposXO.class);

    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor
     */
    public ReposXO() {
    }

    /**
     * Construct a new ReposXO with populated data from a DB then perform post load actions.
     * 
     * @param dataObject
     *            the data from the database
     * @param connectionData
     *            the details of the connection to the repos
     * @throws ReposException
     *             Thrown if there is a problem in the postload processing.
     */
    public ReposXO(ReposTableDataObject dataObject, ConnectionData connectionData) throws ReposException {
        super(dataObject, connectionData);
    }

    /**
     * Construct a new ReposXO with a provided metadata object
     * 
     */
    public ReposXO(ReposTableDataObject dataObject) {
        super(dataObject);
    }

    /**
     * Create a ReposHistoryTable object based on this object
     * 
     * @param databaseType
     *            the database type
     * @throws ReposException
     *             on an error
     */
    private void createHistoryTable(DatabaseType databaseType) throws ReposException {
        ReposHistoryTable newHistoryTable = (ReposHistoryTable) createChildTable(TableType.HISTORY, getPhysicalName(),
                getDisplayName(), databaseType);
        setHistoryTable(newHistoryTable);
    }

    /**
     * Create a ReposMergeHistoryTable object based on this object
     * 
     * @throws ReposException
     *             on an error
     */
    private void createMergeHistoryTable(DatabaseType databaseType) throws ReposException {
        mergeHistoryTable = (ReposMergeHistoryTable) createChildTable(TableType.MERGE_HISTORY, getPhysicalName(),
                getDisplayName(), databaseType);
    }

    /**
     * Create a ReposMatchingTable object based on this object
     * 
     * @throws ReposException
     *             on an error
     */
    private void createMatchingTable(DatabaseType databaseType) throws ReposException {
        matchingTable = (ReposMatchingTable) createChildTable(TableType.MATCHING, getPhysicalName(), getDisplayName(),
                databaseType);
    }

    /**
     * Create a ReposMatchedTable object based on this object
     * 
     */
    private void createMatchedTable(DatabaseType databaseType) throws ReposException {
        matchedTable = (ReposMatchedTable) createChildTable(TableType.MATCHED, getPhysicalName(), getDisplayName(),
                databaseType);
    }

    /**
     * Helper method for trust business rules
     * 
     * @return
     */
    private boolean wasTrustPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getTrustIndicator());
    }

    /**
     * Helper method for history business rules
     * 
     * @return
     */
    private boolean wasHistoryPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getHistoryIndicator());
    }

    /**
     * Commit step for inter table matching; currently does nothing.
     * 
     * @param connectionData
     * @throws ReposException
     */
    private void commitForInterTableMatching(ConnectionData connectionData) throws ReposException {
    }

    /**
     * Commit for history.
     * 
     * @param connectionData
     * @param wasHistoryPreviouslyEnabled
     * @param parallelDegreeChanged
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     *             on an error
     */
    private void commitForHistoryAttribute(ConnectionData connectionData, boolean wasHistoryPreviouslyEnabled,
            boolean parallelDegreeChanged) throws ReposException {
        // A missing history table while history is enabled means history was just switched on, so
        // the table is created, attached to this object and synchronised with the parent's columns
        // before its first commit.
        if (isHistoryEnabled() && historyTable == null) {
            // Create the history child table
            boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
            boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);

            // Tablespaces and the parallel degree are copied to child tables only on Oracle and
            // DB2; on other databases the children keep their own defaults.
            boolean handleTableSpaces = oracle || db2;

            // Cache the dataspace entries
            String dataTableSpace = getDataSpaceName();
            String indexTableSpace = getIndexSpaceName();

            // create and commit an empty history table attached to us
            createHistoryTable(connectionData.getDatabaseType());
            historyTable.setParentTable(this);
            if (handleTableSpaces) {
                historyTable.setParallelDegree(getParallelDegree());
                historyTable.setDataSpaceName(dataTableSpace);
                historyTable.setIndexSpaceName(indexTableSpace);
            }

            // Synchronise the history table with the columns of the parent
            historyTable.addRemoveAllColumnsFromParentTable(this);

            // save off the history table
            historyTable.commit(connectionData);
        } else if (!isHistoryEnabled() && wasHistoryPreviouslyEnabled) {
            // Delete the history child table
            historyTable.delete(connectionData);
            historyTable = null;
        } else if (isHistoryEnabled()) {
            // Make sure that all the columns from the parent are in the child
            boolean modified1 = historyTable.addRemoveAllColumnsFromParentTable(this);

            // Now check for modified columns
            boolean modified2 = historyTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, false);

            // Determine if a parallel degree change needs to occur
            if (parallelDegreeChanged) {
                // A parallel degree change counts as a modification, so the history table is
                // committed even when none of its columns changed.
                modified1 = true;
                historyTable.setParallelDegree(getParallelDegree());
            }

            // save off the child table
            if (modified1 || modified2) {
                historyTable.commit(connectionData);
            }
        }
    }

    /**
     * Return the ReposXO with the provided rowId
     * 
     * @param connectionData
     * @param rowId
     * @return
     * @throws ReposException
     */
    public static ReposXO getXO(ConnectionData connectionData, String rowId) throws ReposException {
        // Assumes matching is enabled on the stored object; otherwise loadMatchingTable throws
        // before history is looked at.
        ReposXO xoObject = (ReposXO) ReposTable.getTable(connectionData, new QueryCriteriaTableByRowId(rowId));

        // Load the matching table and its match columns
        xoObject.loadMatchingTable(connectionData);
        xoObject.getMatchingTable().loadMatchColumns(connectionData);

        if (xoObject.isHistoryEnabled()) {
            xoObject.loadHistoryTable(connectionData);
        }

        return xoObject;
    }

    /**
     * This code handles a set of business rules that drive the trust indicator of the parent_object table as determined
     * by the trust indicator for the parent_column table
     * 
     */
    private void handlePreMetaDataCommitTrustTasks() {
        // Logic to manage trust_ind on the parent_object
        if (!this.isTrustEnabled() && !wasTrustPreviouslyEnabled()) {
            // check to see if any columns are trusted;
            Iterator columnsIterator = getColumns().iterator();

            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    this.setTrustEnabled(true);
                    break;
                }
            }
        } else if (!this.isTrustEnabled() && wasTrustPreviouslyEnabled()) {
            // disable all the columns
            Iterator columnsIterator = getColumns().iterator();

            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    column.setTrustEnabled(false);
                }
            }
        } else if (this.isTrustEnabled()) {
            // If no trusted column is left, turn trust off for the table
            boolean disableTrust = true;
            Iterator columnsIterator = getColumns().iterator();

            while (columnsIterator.hasNext()) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    disableTrust = false;
                }
            }

            if (disableTrust) {
                this.setTrustEnabled(false);
            }
        }
    }

    /**
     * Set the physical name, display name and nullability of the primary key column.
     * 
     * @param primaryKeyColumn -
     *            the primary key column
     * @param databaseType -
     *            the database type
     * @throws ReposException -
     *             on an error
     */
    protected void setPrimaryKeyColumnDetails(ReposColumn primaryKeyColumn, DatabaseType databaseType)
            throws ReposException {
        primaryKeyColumn.setPhysicalName("ROWID_OBJECT");
        primaryKeyColumn.setDisplayName("Rowid Object");
        primaryKeyColumn.setIsNullable(false);
    }

    /**
     * Handle the creation of system supplied objects when the XO Object is first created
     * 
     * @param databaseType
     *            the database type
     * @throws ReposException
     *             on an error
     */
    @Override
    protected void newTableCreated(DatabaseType databaseType) throws ReposException {
        super.newTableCreated(databaseType);

        // It's a new table, so setup the required system objects
        createMatchingTable(databaseType);
        createMatchedTable(databaseType);
        getMetaData().setMatchIndicator(1);
        createMergeHistoryTable(databaseType);
    }

    /**
     * Add the system columns an XO Object requires
     * 
     * @param databaseType
     */
    @Override
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        super.addSystemColumns(databaseType);

        ReposColumn col = ReposColumn.createSystemColumn(this, CONSOLIDATION_IND_COLUMN_NAME, null, DataType.INT,
                databaseType);
        col.setIsNullable(false);
        // A new row gets 4 as its consolidation indicator unless a value is supplied; the column
        // is NOT NULL.
        col.setDataDefault("4");
        addColumnInSequence(col);

        addSystemTrackingDeletedColumns(databaseType);

        // A rowid-typed column renamed to LAST_ROWID_SYSTEM; commitConstraints links it to
        // ROWID_SYSTEM in the system table.
        col = ReposColumn.createRowIdColumn(this, databaseType);
        col.setPhysicalName(CALLBACK_ROWID_COLUMN_NAME);
        col.setDisplayName(null);
        addColumnInSequence(col);

        col = ReposColumn.createSystemColumn(this, DIRTY_IND_COLUMN_NAME, "Dirty Indicator", DataType.INT, databaseType);
        col.setIsNullable(true);
        addColumnInSequence(col);
    }

    /**
     * Commit repository constraints to RDBMS.
     * 
     * @param connectionData
     *            the connection data
     */
    @Override
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {

        // Put all the necessary default constraints on the XO object
        ReposKeyConstraint keyConstraintElk = ReposKeyConstraint.createNonUniqueIndexConstraint(getColumnByPhysicalName(CONSOLIDATION_IND_COLUMN_NAME));
        keyConstraintElk.addConstraintColumnInfo(getColumnByPhysicalName("ROWID_OBJECT"));
        keyConstraintElk.setAsSystemConstraint(true);
        keyConstraintElk.commit(connectionData);

        // Add virtual foreign key constraints to the consolidation type table
        ReposTable consTypeElk = SystemTables.getConsolidationTypeTable(connectionData);
        keyConstraintElk = ReposKeyConstraint.createVirtualForeignKeyConstraint(this, consTypeElk);
        keyConstraintElk.setAsSystemConstraint(true);
        keyConstraintElk.addConstraintColumnInfo(getColumnByPhysicalName(CONSOLIDATION_IND_COLUMN_NAME),
                consTypeElk.getColumnByPhysicalName("CONSOLIDATION_IND"));
        keyConstraintElk.setLookupDisplayColumn(consTypeElk.getColumnByPhysicalName("CONSOLIDATION_DESC"));
        keyConstraintElk.commit(connectionData);

        // Get the system table
        ReposTable systemTable = SystemTables.getSystemTable(connectionData);

        keyConstraintElk = ReposKeyConstraint.createVirtualForeignKeyConstraint(this, systemTable);
        keyConstraintElk.setAsSystemConstraint(true);
        keyConstraintElk.addConstraintColumnInfo(getColumnByPhysicalName(CALLBACK_ROWID_COLUMN_NAME),
                systemTable.getColumnByPhysicalName("ROWID_SYSTEM"));
        keyConstraintElk.setLookupDisplayColumn(systemTable.getColumnByPhysicalName("SYSTEM_NAME"));
        keyConstraintElk.commit(connectionData);
    }

    /**
     * Set the ReposMergeHistoryTable
     * 
     * @param mergeHistoryTable
     */
    void setMergeHistoryTable(ReposMergeHistoryTable mergeHistoryTable) {
        this.mergeHistoryTable = mergeHistoryTable;
    }

    /**
     * Set the ReposHistoryTable
     * 
     * @param histTab
     */
    void setHistoryTable(ReposHistoryTable histTab) {
        this.historyTable = histTab;
    }

    /**
     * Set the ReposMatchingTable
     * 
     * @param mrt
     */
    @Override
    public void setMatchingTable(ReposMatchingTable mrt) {
        this.matchingTable = mrt;
    }

    /**
     * Set the ReposMatchedTable
     * 
     * @param matchTable
     */
    void setMatchedTable(ReposMatchedTable matchTable) {
        this.matchedTable = matchTable;
    }

    /**
     * Add a staging table to the XO object
     * 
     * @param stagingTable
     */
    void addStagingTable(ReposStagingTable stagingTable) {
        // A staging table without a primary key is ignored, because the key is what the map is
        // keyed on; adding a second table with the same key replaces the first.
        if (stagingTable.getPrimaryKey() == null) {
            return;
        }

        if (this.stagingTables == null) {
            this.stagingTables = new OrderedHashMap();
        }

        this.stagingTables.put(stagingTable.getPrimaryKey(), stagingTable);
    }

    /**
     * Return the staging table for the provided primary key
     * 
     * 
     * @param pKey
     * @return
     * @throws ReposException
     */
    public ReposStagingTable getStagingTable(String pKey) throws ReposException {
        Map myStagingTables = getStagingTables();

        Iterator i = myStagingTables.values().iterator();

        while (i.hasNext()) {
            ReposStagingTable ds = (ReposStagingTable) i.next();
            // Keys are compared after trimming, so " 12 " finds a table stored as "12". Throws a
            // ReposException if the staging tables were never loaded, and returns null if no table
            // matches.
            if (ds.getPrimaryKey().trim().equals(pKey.trim())) {
                return ds;
            }
        }

        return null;
    }

    /**
     * Add a dependant object to the XO object
     * 
     * @param dependantObject
     */
    void addDependantObject(ReposDependentObject dependantObject) {
        if (this.dependentObjects == null) {
            this.dependentObjects = new OrderedHashMap();
        }

        this.dependentObjects.put(dependantObject.getPrimaryKey(), dependantObject);
    }

    /**
     * Create an exact copy of this XO Object
     * 
     * @return the copy
     */
    @Override
    public ReposObject duplicate() {

        // Each child table is duplicated and given the copy as its parent, so the copy never
        // shares child tables with the original. A staging or dependent map that is null stays
        // null, which keeps the "not loaded" state.
        ReposXO xoCopy = new ReposXO((ReposTableDataObject) getMetaData().duplicate());

        duplicateControlAdapterState(this, xoCopy);

        populateTo(xoCopy);

        try {
            xoCopy.matchingTable = (ReposMatchingTable) duplicateTable(matchingTable);
            xoCopy.resetParentage(xoCopy.matchingTable);

            xoCopy.mergeHistoryTable = (ReposMergeHistoryTable) duplicateTable(mergeHistoryTable);
            xoCopy.resetParentage(xoCopy.mergeHistoryTable);

            xoCopy.historyTable = (ReposHistoryTable) duplicateTable(historyTable);
            xoCopy.resetParentage(xoCopy.historyTable);

            xoCopy.matchedTable = (ReposMatchedTable) duplicateTable(matchedTable);
            xoCopy.resetParentage(xoCopy.matchedTable);

            // Determine if we have staging tables
            if (this.stagingTables == null) {
                xoCopy.stagingTables = null;
            } else {
                xoCopy.stagingTables = new OrderedHashMap();

                // Iterate over the staging tables and duplicate
                Iterator iterator = this.stagingTables.values().iterator();

                while (iterator.hasNext()) {
                    ReposStagingTable existingStagingTable = (ReposStagingTable) iterator.next();
                    ReposStagingTable newStagingTable = (ReposStagingTable) duplicateTable(existingStagingTable);
                    xoCopy.resetParentage(newStagingTable);
                    xoCopy.stagingTables.put(newStagingTable.getPrimaryKey(), newStagingTable);
                }
            }

            // Determine if we have dependent objects
            if (this.dependentObjects == null) {
                xoCopy.dependentObjects = null;
            } else {
                xoCopy.dependentObjects = new OrderedHashMap();

                // Iterate over the dependent objects and duplicate
                Iterator iterator = this.dependentObjects.values().iterator();

                while (iterator.hasNext()) {
                    ReposDependentObject existingDependentObject = (ReposDependentObject) iterator.next();
                    ReposDependentObject newDependentObject = (ReposDependentObject) duplicateTable(existingDependentObject);
                    xoCopy.resetParentage(newDependentObject);
                    xoCopy.dependentObjects.put(newDependentObject.getPrimaryKey(), newDependentObject);
                }
            }

            return xoCopy;
        } catch (ReposException e) {
            // The ReposException is wrapped in an unchecked exception because duplicate() cannot
            // throw checked exceptions.
            throw SipRuntimeException.createNotExternalized("Failure when setting XO Object copy as parent of child tables", null, e);
        }
    }

    /**
     * Commit the xoObject to the repository
     * 
     * @param connectionData
     * @throws ReposException
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Commiting XO Object: " + getPhysicalName());

        // Issue a warning about the use of this commit method
        ReposObjectControlAdapter.oldCommitWarning(connectionData);

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            // Make sure the DDL commands run only at the end of the current transaction
            boolean commitSucceeded = false;
            StopWatch swAll = new StopWatch();
            DataAccessManager dataAccessHelper = new DataAccessManager(connectionData);
            try {
                // Stage the DDL commands so only combined DDl statements are run
                // at the end of the transaction
                dataAccessHelper.prepareForDdlBulkExecution();

                // Read before super.commit, which persists the metadata; after that the object
                // would no longer report itself as new, and the child table setup below would be
                // skipped.
                boolean isNewTable = getMetaData().isNew();

                // Invoke the trust business rules as required
                handlePreMetaDataCommitTrustTasks();

                // Determine if we had column added, deleted, or modified information
                // so we can control our staging table updates and commits
                boolean columnsChanged = false;
                boolean columnsDeleted = false;
                boolean columnsAdded = false;
                boolean columnsModified = false;

                // columnsChanged is the union of the three flags. Staging tables are revisited
                // only when it is set, and they are committed only if a column was added or
                // deleted, or if the staging table itself reports a change.
                if (getDeletedColumnsList().size() > 0) {
                    columnsChanged = true;
                    columnsDeleted = true;
                }

                for (ReposColumn column : getColumns()) {

                    if (column.isNew()) {
                        columnsChanged = true;
                        columnsAdded = true;
                    }

                    if (column.isModified()) {
                        columnsChanged = true;
                        columnsModified = true;
                    }
                }

                if (isNewTable) {
                    // For example, a table with the physical name C_PARTY gets the primary key
                    // sequence C_PARTY_PKQ.
                    String sequenceName = getPhysicalName() + "_PKQ";
                    // Create the sequences used for primary key processing
                    createSequence(SequenceType.NUMERIC, true, sequenceName);

                }

                // Used to mark if history was previously enabled
                boolean wasHistoryPreviouslyEnabled = wasHistoryPreviouslyEnabled();
                // Also read before super.commit, for the same reason: the change to the parallel
                // degree has to be known before the new state is saved.
                boolean parallelDegreeChanged = this.hasParallelDegreeChanged();

                StopWatch sw = new StopWatch();

                // Save the object metadata to the repository
                super.commit(connectionData);

                log.debug("TIMING: commit BO " + sw);
                sw.restart();

                boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
                boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);

                boolean handleTableSpaces = oracle || db2;

                // Cache the dataspace entries
                String dataTableSpace = getDataSpaceName();
                String indexTableSpace = getIndexSpaceName();

                if (isNewTable) {
                    // Set the parent table
                    mergeHistoryTable.setParentTable(this);

                    if (handleTableSpaces) {
                        mergeHistoryTable.setParallelDegree(this.getParallelDegree());
                        mergeHistoryTable.setDataSpaceName(dataTableSpace);
                        mergeHistoryTable.setIndexSpaceName(indexTableSpace);
                    }
                    // Save the change to the repository
                    mergeHistoryTable.commit(connectionData);

                    log.debug("TIMING: commit sys tables " + sw);
                    sw.restart();
                }

                // For a new table, attach and configure the matching and matched tables
                if (isNewTable) {
                    // Set the parent table
                    matchingTable.setParentTable(this);

                    if (handleTableSpaces) {
                        matchingTable.setParallelDegree(this.getParallelDegree());
                        matchingTable.setDataSpaceName(dataTableSpace);
                        matchingTable.setIndexSpaceName(indexTableSpace);
                    }

                    // Set the parent table
                    matchedTable.setParentTable(this);

                    if (handleTableSpaces) {
                        matchedTable.setParallelDegree(this.getParallelDegree());
                        matchedTable.setDataSpaceName(dataTableSpace);
                        matchedTable.setIndexSpaceName(indexTableSpace);
                    }
                }

                // Handle the various parallel degree scenarios for system tables
                // and staging tables
                if (!isNewTable && handleTableSpaces && parallelDegreeChanged) {
                    mergeHistoryTable.setParallelDegree(this.getParallelDegree());
                    mergeHistoryTable.commit(connectionData);

                    matchingTable.setParallelDegree(this.getParallelDegree());
                    matchingTable.commit(connectionData);

                    matchedTable.setParallelDegree(this.getParallelDegree());
                    matchedTable.commit(connectionData);

                    // If we have staging tables then we must reflect the change there
                    // as necessary
                    if (stagingTables != null) {

                        // Iterates over a copy because committing a staging table may change the
                        // map it came from.
                        Iterator iterator = new ArrayList(stagingTables.values()).iterator();
                        while (iterator.hasNext()) {
                            ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();
                            stagingTable.setParallelDegree(this.getParallelDegree());
                            stagingTable.commit(connectionData);
                        }
                    }

                    // If we have dependent objects then we also must reflect the change
                    // there as necessary
                    if (dependentObjects != null) {

                        Iterator iterator = new ArrayList(dependentObjects.values()).iterator();
                        while (iterator.hasNext()) {
                            ReposDependentObject dependentObject = (ReposDependentObject) iterator.next();

                            dependentObject.setParallelDegree(this.getParallelDegree());
                            dependentObject.commit(connectionData);
                        }
                    }
                }

                // Matching and matched are committed on every XO commit, new or existing, whenever
                // they are loaded.
                if (matchingTable != null) {
                    matchingTable.commit(connectionData);
                    log.debug("TIMING: commit STRP " + sw);
                    sw.restart();
                }

                if (matchedTable != null) {
                    matchedTable.commit(connectionData);
                    log.debug("TIMING: commit MTCH " + sw);
                    sw.restart();
                }

                // If we have staging tables and columns changed then we must reflect the change there as necessary
                if (stagingTables != null && columnsChanged) {

                    // Iterate over a copy of the list, as a staging table commit may
                    // change the staging tables
                    List stagingTablesListCopy = new ArrayList(stagingTables.values());
                    Iterator iterator = stagingTablesListCopy.iterator();
                    while (iterator.hasNext()) {
                        ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();

                        // Update the staging table from the modified columns of the parent
                        boolean modified = stagingTable.updateModifiedNonSystemColumnsFromParentTable(connectionData,
                                this, true);

                        // We'll only commit if something changed
                        if (columnsDeleted || columnsAdded || modified) {
                            stagingTable.commit(connectionData);
                        }
                    }

                    log.debug("TIMING: commit STAGING " + sw);
                    sw.restart();
                }

                // Create, update or delete the history table as required
                commitForHistoryAttribute(connectionData, wasHistoryPreviouslyEnabled, parallelDegreeChanged);

                log.debug("TIMING: commit hist " + sw);
                sw.restart();

                commitForInterTableMatching(connectionData);

                // Run the staged DDL statements for all of the table commits
                dataAccessHelper.completeDdlBulkExecution();

                // Update the business objects state now that everything has been committed
                completeDataObjectMarking();

                log.debug("TIMING: ddl bulk exec" + sw + " " + swAll);
                sw.restart();

                commitSucceeded = true;
            } finally {
                // Runs only when the try block did not reach its last statement: the transaction
                // is rolled back and the staged DDL is cancelled, so no partial metadata or DDL
                // from this commit survives.
                if (!commitSucceeded) {
                    ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                    dataAccessHelper.cancelDdlBulkExecution();
                }
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't commit XO Object due to data access exception.", log);
        } catch (NullPointerException npe) {
            // Any child table that was never loaded surfaces here as a NullPointerException, and
            // is rethrown as a ReposException.
            throw new ReposException(npe, "There was likely a missing reference to a related table which is required for committing.", log);
        }
    }

    /**
     * Update XO Shadow columns
     * 
     * @param connectionData
     * @return true if updated, false otherwise
     * @throws ReposException
     */
    private boolean internalUpdateXoSColumns(ConnectionData connectionData) throws ReposException {

        boolean updated = false;

        // If the staging tables are not loaded, nothing is checked and false is returned, so
        // existing shadow columns are left in place.
        if (stagingTables != null) {

            for (Iterator i = getNonSystemColumns().iterator(); i.hasNext();) {

                ReposColumn xoColumn = (ReposColumn) i.next();
                boolean needXoSColumn = false;

                // A shadow column is needed when a staging column of the same name
                // has a lookup onto a cross reference table
                if (xoColumn.hasLookupAttached()) {

                    for (Iterator j = (getStagingTables()).values().iterator(); j.hasNext();) {

                        ReposStagingTable stagingTable = (ReposStagingTable) j.next();
                        ReposColumn stagingColumn = stagingTable.getColumnByPhysicalName(xoColumn.getPhysicalName());

                        if (stagingColumn != null) {

                            // Determine if our lookup is a cross reference lookup
                            ReposColumn lookupColumn = null;
                            if (stagingColumn.hasLookupAttached()) {
                                lookupColumn = stagingColumn.getLookupDisplayColumn(connectionData);
                            }

                            if (lookupColumn != null && lookupColumn.getOwningTable() instanceof ReposCrossReferenceTable) {
                                needXoSColumn = true;
                            }
                        }
                    }
                }

                // Determine if we already have this column defined in the XO
                ReposColumn xoSColumn = getColumnByPhysicalName("S_" + xoColumn.getPhysicalName());

                if (needXoSColumn) {

                    // Make sure this column exists in the XO
                    if (xoSColumn == null) {
                        // Get the parent column, it is required for setting the new columns parentage
                        ReposColumn xoParentColumn = getColumnByPhysicalName(xoColumn.getPhysicalName());

                        // Create the new column for the XO object
                        ReposColumn xoColumnToAdd = ReposColumn.createSystemColumn(this, "S_" + xoColumn.getPhysicalName(), "Shadow of "
                                + xoColumn.getDisplayName(), DataType.VARCHAR, connectionData.getDatabaseType());
                        // Shadow columns are always VARCHAR(255), whatever the type of the source
                        // column.
                        xoColumnToAdd.setDataLength(255);
                        xoColumnToAdd.setParentColumn(xoParentColumn);
                        addColumnInSequence(xoColumnToAdd);
                        updated = true;
                    }
                } else {

                    // Delete the existing column from the XO object
                    if (xoSColumn != null) {
                        // Delete the column from the XO
                        internalDeleteColumnFromTable(xoSColumn);
                        updated = true;
                    }
                }
            }
        }

        return updated;
    }

    /**
     * Delete the XO Object from the repository
     * 
     * @param connectionData
     * @throws ReposException
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting XO Object: " + getPhysicalName());

        // Issue a warning about the use of this delete method
        oldCommitWarning(connectionData);

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                // Delete the merge history table

                if (mergeHistoryTable == null) {
                    throw new ReposException("Cannot delete XO Object due to missing merge history table information.", log);
                }

                mergeHistoryTable.delete(connectionData);

                // Delete the matching table

                if (matchingTable == null) {
                    throw new ReposException("Cannot delete XO Object due to missing matching table information.", log);
                }

                matchingTable.delete(connectionData);

                // Delete the matched table

                if (matchedTable == null) {
                    throw new ReposException("Cannot delete XO Object due to missing matched table information.", log);
                }

                matchedTable.delete(connectionData);

                // The history table is required only while history is enabled.
                if (this.isHistoryEnabled()) {

                    // Delete the history table

                    if (historyTable == null) {
                        throw new ReposException("Cannot delete XO Object due to missing history table information.", log);
                    }

                    historyTable.delete(connectionData);
                }

                // If we have dependant tables then delete them as well
                if (hasDependantObjects()) {
                    Iterator iterator = getDependantObjects().values().iterator();

                    while (iterator.hasNext()) {
                        ReposDependentObject dependantObject = (ReposDependentObject) iterator.next();
                        dependantObject.delete(connectionData);
                    }
                }

                // If we have staging tables then delete them as well
                if (stagingTables != null) {
                    Iterator iterator = stagingTables.values().iterator();
                    while (iterator.hasNext()) {
                        ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();
                        stagingTable.delete(connectionData);
                    }
                }

                super.delete(connectionData);
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            // Catch and wrap the data access exception
            throw new ReposException(e, "Couldn't delete XO Object due to data access exception.", log);
        }
    }

    /**
     * Return the TableType associate with this object XO Object type
     * 
     * @return TableType
     */
    @Override
    public TableType getType() {
        return TableType.XO;
    }

    /**
     * Check to see if this object has staging tables that are loaded currently in the object
     * 
     * @return has staging tables at all
     */
    @Override
    public boolean hasStagingTables() {
        return stagingTables != null;
    }

    /**
     * Return a copy of the loaded staging tables
     * 
     * @return the stagingTables
     */
    @Override
    public Map getStagingTables() throws ReposException {
        if (stagingTables == null) {
            throw new ReposException(I18N.string("dm_staging_table_info_xo_not_loaded"), log);
        }

        // Returns a copy, so callers cannot change the loaded map; throws a ReposException if the
        // staging tables are not loaded, rather than returning an empty map.
        return new OrderedHashMap(stagingTables);
    }

    /**
     * Return a list of the columns of the table that are associated with the staging tables.
     * 
     * @return a list of columns
     */
    @Override
    public List getColumnsForStagingTables() {
        List linkedList = new LinkedList();
        linkedList.addAll(getNonSystemColumns());
        return linkedList;
    }

    /**
     * Return the key type base 36 or sequence
     */
    public int getKeyType() {
        return this.getMetaData().getBase36Key();
    }

    /**
     * load/refresh the staging tables for a given XO Object
     * 
     * @param connectionData
     * @throws ReposException
     */
    public void loadStagingTables(ConnectionData connectionData) throws ReposException {
        List newStagingTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(
                getPrimaryKey(), TableType.STAGING));

        // Invalidate the current set of staging tables so that staging tables
        // deleted since the last load are no longer held
        stagingTables = null;

        for (Iterator i = newStagingTables.iterator(); i.hasNext();) {
            ReposStagingTable ds = (ReposStagingTable) i.next();
            ds.setParentTable(this);
        }
    }

    /**
     * Return the ReposMergeHistoryTable
     * 
     * @return ReposTable
     * @throws ReposException
     */
    public ReposMergeHistoryTable getMergeHistoryTable() throws ReposException {
        if (mergeHistoryTable == null) {
            throw new ReposException("The merge history table info for this XO Object is not currently loaded", log);
        }

        return mergeHistoryTable;
    }

    /**
     * Load the ReposHistoryTable
     * 
     * @return ReposTable
     * @throws ReposException
     */
    public ReposHistoryTable loadHistoryTable(ConnectionData connectionData) throws ReposException {
        if (!isHistoryEnabled()) {
            throw new ReposException("This XO Object " + getPhysicalName() + " doesn't have history enabled, so cannot get history table info", log);
        }

        // Loaded by the naming convention: the physical name plus the history suffix. A table
        // loaded earlier is reused.
        if (historyTable == null) {
            historyTable = (ReposHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.HISTORY.getTableSuffix());
        }

        return historyTable;
    }

    /**
     * Return the ReposHistoryTable if enabled, otherwise throwing an error if not enabled
     * 
     * @return ReposTable
     * @throws ReposException
     */
    public ReposHistoryTable getHistoryTable() throws ReposException {
        if (!isHistoryEnabled()) {
            throw new ReposException("This XO Object " + getPhysicalName() + " doesn't have history enabled, so cannot get history table info", log);
        }

        if (historyTable == null) {
            throw new ReposException("The history info for this XO Object is not currently loaded", log);
        }

        return historyTable;
    }

    /**
     * Return the ReposMatchingTable
     * 
     * @return
     * @throws ReposException
     */
    @Override
    public ReposMatchingTable getMatchingTable() throws ReposException {
        if (!isMatchingEnabled()) {
            throw new ReposException("This XO object " + getPhysicalName() + " doesn't have matching enabled, so cannot get matching table info", log);
        }

        if (matchingTable == null) {
            throw new ReposException("The matching table for this XO object is not currently loaded", log);
        }

        return matchingTable;
    }

    /**
     * Return whether matching table has been loaded
     * 
     * @return
     */
    public boolean hasMatchingTable() {
        return matchingTable != null;
    }

    /**
     * Load the ReposMatchingTable
     * 
     * @return ReposTable
     * @throws ReposException
     */
    @Override
    public ReposMatchingTable loadMatchingTable(ConnectionData connectionData) throws ReposException {

        if (!isMatchingEnabled()) {

            throw new ReposException("This XO object " + getPhysicalName() + " doesn't have matching enabled, so cannot get matching table info", log);
        }

        if (matchingTable == null) {
            matchingTable = (ReposMatchingTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.MATCHING.getTableSuffix());

            // getTableByName returning null is turned into a ReposException, so a loaded matching
            // table is never null.
            if (matchingTable == null) {
                throw new ReposException("Couldn't find the matching table for " + getPhysicalName());
            }

            matchingTable.setParentTable(this);

        }

        return matchingTable;
    }

    /**
     * Check to see if this object has dependant objects that are loaded currently in the object.
     * 
     * @return has dependant objects at all
     */
    public boolean hasDependantObjects() {
        return dependentObjects != null;
    }

    /**
     * Get the dependantObject
     * 
     * @return the Map of dependent objects
     * @throws ReposException
     */
    public Map getDependantObjects() throws ReposException {
        if (dependentObjects == null) {
            throw new ReposException("The dependant object info for this XO Object is not currently loaded", log);
        }

        return new OrderedHashMap(dependentObjects);
    }

    /**
     * Return a list of trust settings for columns on the XO
     * 
     * @param connectionData
     * @param system
     * @return list of ReposSystemColumnTrust
     * @throws ReposException
     */
    public List getTrustSettingsForColumns(ConnectionData connectionData, ReposSystem system) throws ReposException {
        if (!isTrustEnabled()) {
            throw new UnsupportedOperationException("Cannot get trust settings for column as \"" + getPhysicalName() + "\" is not trusted");
        }

        return ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);
    }

    /**
     * Set the trust indicator for whether consolidation of this object should be trusted
     * 
     * @param trusted
     */
    public void setTrustEnabled(boolean trusted) {
        // Trust and history changes go to the new data object after marking, so the old data
        // object keeps the previous value that wasTrustPreviouslyEnabled and
        // wasHistoryPreviouslyEnabled read.
        prepareDataObjectForMarking();
        getNewDataObject().setTrustIndicator(trusted ? 1 : 0);
    }

    /**
     * Find out if trust is enabled or not for consolidation of this object
     * 
     * @return true if enabled, otherwise false
     */
    public boolean isTrustEnabled() {
        return BooleanUtil.isTrue(getMetaData().getTrustIndicator());
    }

    /**
     * Find out if cross reference is enabled or not for the processing of this object
     * 
     * @return true if enabled, otherwise false
     */
    public boolean isCrossReferenceEnabled() {
        return BooleanUtil.isTrue(getMetaData().getXrefIndicator());
    }

    /**
     * Find out if history is enabled or not for this table
     * 
     * @return true if enabled, otherwise false
     */
    public boolean isHistoryEnabled() {
        return BooleanUtil.isTrue(getMetaData().getHistoryIndicator());
    }

    /**
     * Find out if matching is enabled or not for this table
     * 
     * @return true if enabled, otherwise false
     */
    public boolean isMatchingEnabled() {
        return BooleanUtil.isTrue(getMetaData().getMatchIndicator());
    }

    /**
     * Configure the system default of strip on load enabled
     * 
     * @param stripOnLoadEnabled
     */
    public void setStripOnLoadEnabled(boolean stripOnLoadEnabled) {
        getMetaData().setStripOnLoadIndicator(stripOnLoadEnabled ? 1 : 0);
    }

    /**
     * Find out if strip on load is enabled or not for this table
     * 
     * @return true if enabled, otherwise false
     */
    public boolean isStripOnLoadEnabled() {
        return BooleanUtil.isTrue(getMetaData().getStripOnLoadIndicator());
    }

    /**
     * Return the batch size for strip/load
     * 
     * @return
     */
    public int getLoadBatchSize() {
        return getMetaData().getLoadBatchSize();
    }

    /**
     * @param loadBatchSize
     *            The loadBatchSize to set.
     */
    public void setLoadBatchSize(int loadBatchSize) {
        this.getMetaData().setLoadBatchSize(loadBatchSize);
    }

    /**
     * Find out if strip on put is enabled
     * 
     * @return
     */
    public boolean isStripOnPutEnabled() {
        return BooleanUtil.isTrue(getMetaData().getStripOnPutIndicator());
    }

    /**
     * Set strip on put mode
     * 
     * @param enabled
     */
    public void setStripOnPutEnabled(boolean enabled) {
        getMetaData().setStripOnPutIndicator(BooleanUtil.asInteger(enabled));
    }

    /**
     * Find out if disable constraint is enabled
     * 
     * @return
     */
    public boolean isDisableConstraintEnabled() {
        return BooleanUtil.isTrue(getMetaData().getDisableConstraintIndicator());
    }

    /**
     * Set the constraint disable mode
     * 
     * @param enabled
     */
    public void setDisableConstraintEnabled(boolean enabled) {
        getMetaData().setDisableConstraintIndicator(BooleanUtil.asInteger(enabled));
    }

    /**
     * Return the max elapsed match minutes
     * 
     * @return max elapsed minutes during a match run
     */
    @Override
    public int getMaxElapsedMatchMinutes() {
        return getMetaData().getMaxElapsedMatchMinutes();
    }

    /**
     * Set the max elapsed match minutes value
     * 
     * @param minutes
     */
    public void setMaxElapsedMatchMinutes(int minutes) {
        getMetaData().setMaxElapsedMatchMinutes(minutes);
    }

    /**
     * Return the complete strip ratio
     * 
     * @return
     */
    public int getCompleteStripRatio() {
        return getMetaData().getCompleteStripRatio();
    }

    /**
     * Set the strip ratio
     * 
     */
    public void setCompleteStripRatio(int ratio) {
        getMetaData().setCompleteStripRatio(ratio);
    }

    /**
     * Is requeue on parent merge enabled
     * 
     * @return
     */
    public boolean isRequeueOnParentMergeEnabled() {
        return BooleanUtil.isTrue(getMetaData().getRequeueOnParentMergeIndicator());
    }

    /**
     * Set requeue on parent merge mode
     * 
     * @param value
     */
    public void setRequeueOnParentMergeEnabled(boolean value) {
        getMetaData().setRequeueOnParentMergeIndicator(BooleanUtil.asInteger(value));
    }

    /**
     * Return the match for dups threshold
     * 
     * @return
     */
    public int getMatchForDupsThreshold() {
        return getMetaData().getMatchForDupsThreshold();
    }

    /**
     * Set the match for dups threshold
     * 
     * @param value
     */
    public void setMatchForDupsThreshold(int value) {
        getMetaData().setMatchForDupsThreshold(value);
    }

    /**
     * Set the match batch size
     * 
     * @param value
     */
    public void setMatchBatchSize(int value) {
        getMetaData().setMatchBatchSize(value);
    }

    /**
     * Return match batch size
     * 
     * @return
     */
    public int getMatchBatchSize() {
        return getMetaData().getMatchBatchSize();
    }

    /**
     * Return the match less than indicator
     * 
     * @return
     */
    @Override
    public boolean getMatchLessThanIndicator() {
        return getMetaData().getMatchLessThanIndicator();
    }

    /**
     * Set the match less than indicator
     * 
     * @param indicator
     */
    public void setMatchLessThanIndicator(boolean indicator) {
        getMetaData().setMatchLessThanIndicator(indicator);
    }

    /**
     * Return the match only once indicator Boolean
     * 
     * @return
     */
    @Override
    public boolean getMatchOnlyOnceIndicator() {
        return getMetaData().getMatchOnlyOnceIndicator();
    }

    /**
     * Set the match only once indicator value
     * 
     * @param matchOnce
     */
    public void setMatchOnlyOnceIndicator(boolean matchOnce) {
        getMetaData().setMatchOnlyOnceIndicator(matchOnce);
    }

    /**
     * Return the match dynamic analysis value
     * 
     * @return
     */
    @Override
    public int getMatchDynamicAnalysis() {
        return getMetaData().getMatchDynamicAnalysis();
    }

    /**
     * Set the match dynamic analysis value
     * 
     * @param value
     */
    public void setMatchDynamicAnalysis(int value) {
        getMetaData().setMatchDynamicAnalysis(value);
    }

    /**
     * Set the manual merge queue size
     * 
     * @param value
     */
    public void setManualMergeQueueSize(int value) {
        getMetaData().setManualMergeQueueSize(value);
    }

    /**
     * Return manual merge queue size
     * 
     * @return
     */
    public int getManualMergeQueueSize() {
        return getMetaData().getManualMergeQueueSize();
    }

    /**
     * Set the setting to accept non matched records as unique
     * 
     * @param acceptAsUnique
     */
    public void setAcceptNonMatchedRecordsAsUnique(boolean acceptAsUnique) {
        getMetaData().setAcceptNonMatchedRecordsAsUniqueIndicator(BooleanUtil.asInteger(acceptAsUnique));
    }

    /**
     * Return the setting to accept non matched records as unique
     * 
     * @return
     */
    public boolean isToAcceptNonMatchedRecordsAsUnique() {
        return BooleanUtil.isTrue(getMetaData().getAcceptNonMatchedRecordsAsUniqueIndicator());
    }

    /**
     * Get is exact match flag
     * 
     * @return
     */
    public boolean isExactMatch() {
        return BooleanUtil.isTrue(getMetaData().getExactMatchObjectIndicator());
    }

    /**
     * Set the setting for exact match
     * 
     * @param flag
     */
    public void setExactMatch(boolean flag) {
        getMetaData().setExactMatchObjectIndicator(BooleanUtil.asInteger(flag));
    }

    /**
     * Get the match population.
     * 
     * @return
     * 
     */
    @Override
    public String getMatchPopulation() {
        return getMetaData().getMatchPopulation();
    }

    /**
     * Set match population value
     */
    public void setMatchPopulation(String matchPopulation) {
        getMetaData().setMatchPopulation(matchPopulation);
    }

    /**
     * Set the history indicator for whether history should be enabled or not.
     * 
     * @param historyIndicator
     */
    public void setHistoryEnabled(boolean historyIndicator) {
        prepareDataObjectForMarking();
        getNewDataObject().setHistoryIndicator(historyIndicator ? 1 : 0);
    }

    /**
     * Return a subset of systems for whom staging tables have been defined for this XO object
     * 
     * @param systems
     * @return systems identified after checking defined staging tables
     * @throws ReposException
     */
    public List identifySystemsForWhichStagingTablesAreDefined(List systems) throws ReposException {
        List identifiedSystems = new LinkedList();
        Map systemsMap = ReposUtil.convertReposObjectListToMap(systems);

        Iterator iterator = getStagingTables().values().iterator();

        while (iterator.hasNext()) {
            ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();

            // Identify the system that matches the staging tables source system
            ReposSystem identifiedSystem = (ReposSystem) systemsMap.get(stagingTable.getSourceSystem().getPrimaryKey());

            if (identifiedSystem != null && !identifiedSystems.contains(identifiedSystem)) {
                identifiedSystems.add(identifiedSystem);
            }
        }

        return identifiedSystems;
    }

    /**
     * Check if the specified object can be deleted.
     * <p>
     * Only the checks from the base class decide the result.
     * 
     * @param connectionData
     *            the connection data
     * @return true if the object can be deleted false otherwise
     */
    @Override
    public boolean canDelete(ConnectionData connectionData) throws ReposException {

        // Run base class checks
        if (!super.canDelete(connectionData)) {
            // The foreign key loop below never returns false, so only the base class checks decide
            // the result.
            return false;
        }

        Iterator foreignKeyIterator = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connectionData, this).iterator();

        while (foreignKeyIterator.hasNext()) {

            // Check if this table is being used by another table
            ReposKeyConstraint foreignKey = (ReposKeyConstraint) foreignKeyIterator.next();
            ReposTable referencingTable = foreignKey.getParentTable();

            if (referencingTable instanceof ReposXO) {
            }
        }

        return true;
    }
}
