package com.quanotro.mrm.util;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectMetaDirty;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMetaDataDirtyFromGBID;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMetaDataDirtyFromXref;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.backfill.BackfillInput;
import com.valmeto.mdm.backfill.BackfillTaskRequestsHolder;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Queues the rowids of dirty records and executes the backfill for them. <br/>
 * Syntax/Usage:
 * <br> BackfillUtil backfillUtil = new BackfillUtil(connectionData, usageType, userName);
 * <br> --- Queue the dirty records --- <br>
 * <br> backfillUtil.checkDirtyAndExecuteBackfill(tableName, tableRowid, rowidObject, metadataDirtyInd);
 * <br> --- Start execution of backfill --- <br>
 * backfillUtil.startBackfill();
 */
public class BackfillUtil {
    public static final String ZDT_COMPONENT = "ZDT"; //$NON-NLS-1$
    public static final String ZDT_BACKFILL_KEY = "isBackfillNeeded"; //$NON-NLS-1$
    /**
     * Stores BackfillUsageType#getTypeName() instead of the enum itself
     */
    public static final String ZDT_USAGE_TYPE_READ = BackfillUsageType.READ.getTypeName();
    public static final String ZDT_USAGE_TYPE_WRITE = BackfillUsageType.WRITE.getTypeName();
    public static final String ZDT_USAGE_TYPE_BOTH = BackfillUsageType.BOTH.getTypeName();
    /**
     * HashMap is used to store all the InputRowid passed from BO, Xref, Gbid
     */
    private HashMap<String, BackfillDataObject> backfillDataMap;
    private ConnectionData connectionData;
    private String usageType;
    private String userName;
    private boolean isBackfillNeededFlag;
    private static final Logger log = Logger.getLogger(BackfillUtil.class);

    /**
     * The flag is read once here, so a change to the ZDT status after construction does not affect
     * this instance; every public entry point checks it and does nothing when false.
     */
    public BackfillUtil(ConnectionData connectionData, String usageType, String userName) {
        this.backfillDataMap = new HashMap<String, BackfillDataObject>();
        this.connectionData = connectionData;
        this.isBackfillNeededFlag = isBackfillNeeded(connectionData);
        this.usageType = usageType;
        this.userName = userName;
    }

    /**
     * Will load from cache if enabled
     * @param connectionData
     * @return whether or not ZDT is needed
     */
    public static boolean isBackfillNeeded(ConnectionData connectionData) {
        // A cache hit returns the cached value without touching the database; only a miss loads
        // and then stores it.
        Boolean isBackfillNeeded = null;

        if (ServerCache.getServerCache().isDatabaseCacheEnabled(connectionData)) {
            isBackfillNeeded = (Boolean) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                    ZDT_COMPONENT, connectionData, ZDT_BACKFILL_KEY);

            if (isBackfillNeeded == null) {
                isBackfillNeeded = loadBackfillNeededInternal(connectionData);
                // Defensive branch: loadBackfillNeededInternal returns a non-null Boolean or
                // throws, so this path reports false without caching.
                if (isBackfillNeeded == null) {
                    log.debug("ZDT enable from cache for " + connectionData.getDatabaseName() + " null return false"); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
                putInCacheBackfillNeeded(connectionData, isBackfillNeeded);
            }

        } else {
            // Without the database cache every call goes to the ZDT status table.
            isBackfillNeeded = loadBackfillNeededInternal(connectionData);
        }

        return isBackfillNeeded;
    }

    /**
     * Refresh the cache for the value of isBackfillNeeded for the provided schema
     * @param connectionData
     */
    public static void refreshCacheBackfillNeeded(ConnectionData connectionData) {
        // Always reloads from the database, overwriting whatever the cache holds for this schema.
        boolean isBackfillNeeded = loadBackfillNeededInternal(connectionData);

        putInCacheBackfillNeeded(connectionData, isBackfillNeeded);
    }

    /**
     * Put in cache whether or not ZDT is needed. Will not add to cache if null
     * @param connectionData
     * @param isBackfillNeeded
     */
    public static void putInCacheBackfillNeeded(ConnectionData connectionData, Boolean isBackfillNeeded) {
        if (isBackfillNeeded != null) {
            // The value is stored under the database id, while isBackfillNeeded reads with the
            // connection data.
            ServerCache.getServerCache().put(ServerCache.CacheType.DISABLE_WHEN_LOCK, ZDT_COMPONENT,
                    connectionData.getDatabaseId(), ZDT_BACKFILL_KEY, isBackfillNeeded);
        }
    }

    /**
     * Load from db if necessary whether or not ZDT is needed.
     * @param mrmRepository
     * @param connectionData
     * @return If repository is ZDT then true or false depending on the ZDT status from table, else false
     */
    public static Boolean loadBackfillNeeded(MrmRepository mrmRepository, ConnectionData connectionData) {
        // Non-ZDT repositories report false without any database access.
        Boolean isBackfillNeeded = Boolean.FALSE;

        if (mrmRepository.isZdt()) {
            isBackfillNeeded = loadBackfillNeededInternal(connectionData);
        }

        return isBackfillNeeded;
    }

    private static Boolean loadBackfillNeededInternal(ConnectionData connectionData) {
        Boolean isBackfillNeeded = Boolean.FALSE;
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposZdtStatusDataObject zdtStatus = (ReposZdtStatusDataObject) dataAccessManager
                    .loadDataObject(DataObjectType.ZDT_STATUS);
            // A missing ZDT status row counts as not needing backfill.
            isBackfillNeeded = zdtStatus != null && zdtStatus.getReplicationTargetInd();
        }
        catch (Exception ex) {
            // Any failure while loading, including a failed connection, becomes a SIP-10068
            // runtime error naming the database.
            throw new SipRuntimeException("SIP-10068", connectionData.getDatabaseName(), null, ex); //$NON-NLS-1$
        }
        return isBackfillNeeded;
    }

    public boolean executeBackfillFromBo(String tableName, String tableRowid, String rowid) {
        if (isBackfillNeededFlag) {
            QueryCriteria criteria = new QueryCriteriaBaseObjectMetaDirty(tableName, rowid);
            return checkDirtyAndExecuteBackfill(tableName, tableRowid, criteria);
        }
        return false;
    }

    public boolean executeBackfillFromXref(String tableName, String tableRowid, String sourceKey, String rowidSystem) {
        if (isBackfillNeededFlag) {
            // The "S" argument is passed as-is to the xref dirty query.
            QueryCriteria criteria = new QueryCriteriaMetaDataDirtyFromXref(sourceKey, tableName, rowidSystem, "S"); //$NON-NLS-1$
            return checkDirtyAndExecuteBackfill(tableName, tableRowid, criteria);
        }
        return false;
    }

    public boolean executeBackfillFromGbid(String tableName, String tableRowid, String rowidSystem, Collection gbids) {
        if (isBackfillNeededFlag) {
            QueryCriteria criteria = new QueryCriteriaMetaDataDirtyFromGBID(tableName, rowidSystem, gbids);
            return checkDirtyAndExecuteBackfill(tableName, tableRowid, criteria);
        }
        return false;
    }

    /**
     * Will queue the data object record for backfill if it is dirty.
     */
    public final boolean executeBackfillFromBoRecord(String tableName, String tableRowid, ObjectDataObject dataObject) 
        throws SipRuntimeException {
        // Both columns are read from the record already loaded, so no query is issued here.
        if (isBackfillNeededFlag) {
            try {
                String rowidObject = (String) dataObject.getColumnObject("ROWID_OBJECT"); //$NON-NLS-1$
                Number metadataDirtyInd = (Number) dataObject.getColumnObject("CM_DIRTY_IND"); //$NON-NLS-1$
                return checkDirtyAndExecuteBackfill(tableName, tableRowid, rowidObject, metadataDirtyInd);
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
        }
        return false;
    }
    
    /**
     * Will check for dirty records in the table and queue them for backfill
     * @return true if any record is dirty
     */
    public final boolean checkDirtyAndExecuteBackfill(String tableName, String tableRowid, QueryCriteria criteria) 
        throws SipRuntimeException {
        // Dirty records are only queued here; nothing is backfilled until startBackfill runs.
        if (isBackfillNeededFlag) {
            try {
                boolean backfill = false;
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);

                if (dataObjectList != null && dataObjectList.size() != 0) {
                    for (ObjectDataObject dataObject : dataObjectList) {
                        // The loaded object holds the rowid in column 1 and the dirty indicator in
                        // column 2; this relies on the column order of the query criteria.
                        boolean metadataDirtyInd = BooleanUtil.isTrue((Number) dataObject.getColumnObject(2));
                        String rowidObject = (String) dataObject.getColumnObject(1);
                        if (metadataDirtyInd) {
                            executeBackfill(tableName, tableRowid, rowidObject);
                        }
                        // Every row is visited even after the first dirty one, so all dirty rowids
                        // are queued.
                        backfill = backfill || metadataDirtyInd;
                    }
                }

                return backfill;
            }
            catch (Exception e) {
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
        }
        return false;
    }

    /**
     * Will queue the record for backfill if the dirty indicator is set
     * @return true if the record is dirty
     */
    public final boolean checkDirtyAndExecuteBackfill(String tableName, String tableRowid, String rowidObject, 
        Number metadataDirtyInd) throws SipRuntimeException {
        if (isBackfillNeededFlag) {
            try {
                // A null indicator is passed straight to BooleanUtil.isTrue.
                boolean backfill = BooleanUtil.isTrue(metadataDirtyInd);
                if (backfill) {
                    executeBackfill(tableName, tableRowid, rowidObject);
                }
                
                return backfill;
            }
            catch (Exception e) {
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
        }
        return false;
    }

    /**
     * Used internally to queue the rowids of dirty records 
     */
    private final void executeBackfill(String tableName, String tableRowid, String rowid) 
        throws DataAccessException, ReposException {
        if (isBackfillNeededFlag) {
            // Rowids are grouped per table name; the tableRowid of the first call for a table is
            // kept and later values are ignored. Duplicate rowids are not removed.
            if (this.backfillDataMap.containsKey(tableName)) {
                this.backfillDataMap.get(tableName).addRowid(rowid);
            } else {
                BackfillDataObject bdo = new BackfillDataObject(tableName, tableRowid);
                bdo.addRowid(rowid);
                this.backfillDataMap.put(tableName, bdo);
            }
        }
    }

    /**
     * Used internally to queue a list of rowids for backfill 
     */
    private final void executeBackfill(String tableName, String tableRowid, List<String> rowids) 
        throws DataAccessException, ReposException {
        if (isBackfillNeededFlag) {
            if (this.backfillDataMap.containsKey(tableName)) {
                this.backfillDataMap.get(tableName).addRowidList(rowids);
            } else {
                BackfillDataObject bdo = new BackfillDataObject(tableName, tableRowid);
                bdo.addRowidList(rowids);
                this.backfillDataMap.put(tableName, bdo);
            }
        }
    }

    /**
     * Start backfill process on all the recorded dirty records
     */
    public final void startBackfill() {
        if (isBackfillNeededFlag) {
            try {
                // One backfill call per table, each with all rowids queued for it.
                for (String tableName : this.backfillDataMap.keySet()) {
                    BackfillDataObject bdo = this.backfillDataMap.get(tableName);
                    executeBackfillImpl(tableName, bdo.getTableRowid(), bdo.getRowIdList());
                }
            }
            catch (Exception e) {
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
            // The queue is cleared only after every table succeeded; if one throws, the whole
            // queue stays, so a retry resends the tables already processed.
            this.backfillDataMap.clear();
        }
    }

    /**
     * The actual backfill call is made from this method
     */
    private final void executeBackfillImpl(String tableName, String tableRowid, List<String> rowids)
        throws DataAccessException, ReposException {
        log.debug("CALL backfill tableName: " + tableName + " tableRowid: " + tableRowid + " UsageType: " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + usageType + " " + userName); //$NON-NLS-1$
        BackfillInput input = new BackfillInput(userName);
        input.setRowidsToProcess(rowids);
        // The request is submitted with the usageType this instance was built with; an unknown
        // type name is submitted as READ.
        BackfillUsageType type = BackfillUsageType.getByTypeName(usageType);
        BackfillTaskRequestsHolder.getInstance(connectionData.getDatabaseId()).processRequests(tableRowid, input,
                BackfillUsageType.UNKNOWN.equals(type) ? BackfillUsageType.READ : type);
    }

    /**
     * Climbs the chain of packages until the parent is a plain table or null, and returns that. A
     * cycle of packages would loop forever.
     */
    public static ReposTable getUltimateNonPackageParentTable(ReposPackage pkg) {
        ReposTable parentTable = null;
        while (true) {
            parentTable = pkg.getParentTable();

            if (parentTable == null || !(parentTable instanceof ReposPackage)) {
                return parentTable;
            }
            else {
                pkg = (ReposPackage) parentTable;
            }
        }
    }

    private class BackfillDataObject {
        private String tableRowid;
        private List<String> rowIdList;

        public BackfillDataObject(String tableName, String tableRowid)
            throws ReposException {
            this.rowIdList = new ArrayList<String>();
            if (tableRowid != null) {
                this.tableRowid = tableRowid;
            } else { // need to get the primary key of the table
                // When the caller gives no key column, the table's primary key from the repository
                // is used; this needs the table to exist by that name.
                ReposTable table = ReposTable.getTableByName(connectionData, tableName);
                this.tableRowid = table.getPrimaryKey();
            }
        }

        public void addRowid(String rowid) {
            rowIdList.add(rowid);
        }

        public void addRowidList(List<String> rowIdList) {
            this.rowIdList.addAll(rowIdList);
        }

        public String getTableRowid() {
            return tableRowid;
        }

        public List<String> getRowIdList() {
            return rowIdList;
        }
    }
}
