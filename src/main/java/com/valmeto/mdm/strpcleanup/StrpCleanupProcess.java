/*
 * Runs background deletion of rows flagged INVALID_IND = 1 from base objects' STRP tables, one
 * scheduled task per table. init reads server properties, picks an execution mode and gathers
 * StrpEntry items, reaching them through ORS names, ORS.BASEOBJECT pairs or every non-master ORS.
 * start creates a thread pool and submits one Cleaner per entry. Each Cleaner deletes one capped
 * batch per run and then resubmits itself: at once after a full batch, after retrySec otherwise,
 * or later while a conflicting batch job runs. Tasks keep running until stop or a later start
 * shuts the pool down.
 */
package com.valmeto.mdm.strpcleanup;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.jobcontrol.JobControlHelper;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class StrpCleanupProcess {
	private static Logger LOG = LogManager.getLogger(StrpCleanupProcess.class);
	/**
	 * Created lazily by getInstance; its constructor runs init, so the first call loads the
	 * configuration.
	 */
	private static StrpCleanupProcess INSTANCE;
	/**
	 * Property keys read by init; the defaults are mode NONE, 1000 rows per delete, 60 seconds
	 * between retries and 1 thread.
	 */
	private static String EXECUTION_MODE = "cmx.server.strp_clean.execution_mode";
	private static String CONFIGURED_ORS = "cmx.server.strp_clean.ors";
	private static String CONFIGURED_STRP = "cmx.server.strp_clean.strp";
	private static String DELETE_RECORDS_COUNT = "cmx.server.strp_clean.delete_records_count";
	private static String RETRY_SEC = "cmx.server.strp_clean.retry_sec";
	private static String THREADS_COUNT = "cmx.server.strp_clean.threads_count";


	/**
	 * NONE adds no entries; ALL covers every non-master ORS; CONFIGURED_ORS covers the listed ORS
	 * names; CONFIGURED_STRP covers explicit ORS.BASEOBJECT pairs.
	 */
	private enum ExecutionMode {
		NONE,
		ALL,
		CONFIGURED_ORS,
		CONFIGURED_STRP
	}

    private ExecutionMode executionMode;
    /**
     * Filled by init and read by start; duplicates are kept, so an ORS listed twice gets two
     * Cleaners for each of its tables.
     */
    private List<StrpEntry> configuredStrpList;

    private int deleteRecordsCount;
    private int retrySec;
    private int threadsCount;

    /**
     * Shared by every Cleaner, which submits itself back here; start replaces it and stop sets it
     * to null.
     */
    private ScheduledThreadPoolExecutor executor;

	private StrpCleanupProcess() {
	    init();
	}

	public static synchronized StrpCleanupProcess getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new StrpCleanupProcess();
		}
		return INSTANCE;
	}

	/**
	 * Can be called again to reload settings; it empties the list first, but tasks already running
	 * keep going until start or stop is called.
	 */
	public void init() {
	    if(configuredStrpList == null) {
	        configuredStrpList = new ArrayList<>();
	    } else {
	        configuredStrpList.clear();
	    }

	    AppProperties props = AppProperties.getInstance();
	    try {
            // valueOf needs the exact constant name, so a value such as "all" throws, is logged,
            // and leaves the mode at NONE.
            executionMode = ExecutionMode.valueOf(props.getProperty(EXECUTION_MODE, ExecutionMode.NONE.toString()));
        } catch (Exception e) {
            LOG.error("Invalid strp cleanup process execution mode: " + props.getProperty(EXECUTION_MODE));
            executionMode = ExecutionMode.NONE;
        }

	    switch (executionMode) {
            case CONFIGURED_STRP:
                String strpListStr = props.getProperty(CONFIGURED_STRP, "");
                // Each item must split into exactly two parts, e.g. "ors1.C_PARTY"; "C_PARTY" or
                // "a.b.c" is logged and skipped, and an empty property yields one empty item that
                // is logged too.
                for(String strpStr : strpListStr.split(",")) {
                    String[] strpArray = strpStr.trim().split("\\.");
                    if(strpArray.length == 2) {
                        ReposDatabase reposDatabase;
                        try {
                            reposDatabase = ReposDatabase.getDatabaseByDisplayName(strpArray[0]);
                            ConnectionData connectionData = reposDatabase.getConnection();
                            MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
                            MrmBaseObject bo = repos.findBaseObjectByName(strpArray[1]);

                            if(bo != null) {
                                addStrpToMap(bo, connectionData);
                            } else {
                                LOG.error("Invalid base object name" + strpArray[1]);
                            }
                        } catch (ReposException e) {
                            LOG.error("Error retrieving repos databases", e);
                        }
                    } else {
                        LOG.error("Invalid strp cleanup process configuration strp: " + strpStr);
                    }
                }
                break;
            case CONFIGURED_ORS:
                String orsListStr = props.getProperty(CONFIGURED_ORS, "");
                // Items are not trimmed before comparison, so " ors2" matches no display name; the
                // case of the letters is ignored.
                for(String ors : orsListStr.split(",")) {
                    addOrsToList(ors);
                }
                break;
            case ALL:
                Map<String, ReposDatabase> databases;
                try {
                    databases = ReposDatabase.getAllDatabases(false);
                    for(Map.Entry<String, ReposDatabase> entry : databases.entrySet()) {
                        // The master database is skipped; only ORS databases hold base objects to
                        // clean.
                        if(!entry.getValue().isMasterDatabase()) {
                            addOrsToList(entry.getValue());
                        }
                    }
                } catch (ReposException e) {
                    LOG.error("Error retrieving repos databases", e);
                }

                break;
            default:
                break;
        }

	    // Read after the list is built; start and every Cleaner use these values.
	    deleteRecordsCount = props.getIntProperty(DELETE_RECORDS_COUNT, 1000);
	    retrySec = props.getIntProperty(RETRY_SEC, 60);
	    threadsCount = props.getIntProperty(THREADS_COUNT, 1);
	}

    /**
     * Every non-master database whose display name equals the given name (ignoring case) has its
     * tables added.
     */
    private void addOrsToList(String ors) {
        Map<String, ReposDatabase> databases;
        try {
            databases = ReposDatabase.getAllDatabases(true);
            for(ReposDatabase database : databases.values()) {
                if(!database.isMasterDatabase() && database.getDisplayName().equalsIgnoreCase(ors)) {
                    addOrsToList(database);
                }
            }
        } catch (ReposException e) {
            LOG.error("Error retrieving repos databases", e);
        }
    }

    /**
     * Only base objects that use fuzzy match and have at least one match rule set get an entry; a
     * ReposException stops the scan for this ORS.
     */
    private void addOrsToList(ReposDatabase reposDatabase)
    {
        try {
            ConnectionData connectionData = reposDatabase.getConnection();
            MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);

            for(MrmBaseObject bo : repos.getBaseObjects()) {
                if(bo.isFuzzyMatch() && bo.getMatchRuleSets() != null && !bo.getMatchRuleSets().isEmpty()) {
                    addStrpToMap(bo, connectionData);
                }
            }
        } catch (ReposException e) {
            LOG.error("Error retrieving repos databases", e);
        }
    }

    private void addStrpToMap(MrmBaseObject bo, ConnectionData connectionData) {
        // The STRP table is looked up among the matching child tables as the base object name plus
        // "_STRP", e.g. C_PARTY gives C_PARTY_STRP.
        MrmTable table = bo.findChildTableByName(TableType.MATCHING.getId(), bo.getName() + "_" + "STRP");
        configuredStrpList.add(new StrpEntry(connectionData, table.getName(), bo.getRowid()));
    }

    /**
     * shutdownNow interrupts tasks from a previous start; each entry is submitted once, and the
     * Cleaner keeps itself scheduled after that.
     */
    public void start() {
	    if(executor != null) {
	        executor.shutdownNow();
	    }

	    executor = new ScheduledThreadPoolExecutor(threadsCount);

	    for(StrpEntry entry : configuredStrpList) {
	        executor.execute(new Cleaner(entry));
	    }
    }

	public void stop() {
	    if(executor != null) {
	        executor.shutdownNow();
	    }

	    executor = null;
    }

    class Cleaner implements Runnable {
        private StrpEntry entry;

        public Cleaner(StrpEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            try (Connection conn = entry.connectionData.getDatabaseConnection()) {
                Deala deala = new Deala(conn, null);
                // postpone cleanup while a conflicting batch job runs on this base object
                boolean jobRunning = false;
                // If any running batch has one of these types, this run deletes nothing and
                // retries after retrySec; other types do not block it.
                for(String batchType : JobControlHelper.getRunningBatch(deala, entry.rowidBo)) {
                    if(batchType.equals("N") ||
                            batchType.equals("M") ||
                            batchType.equals("B") ||
                            batchType.equals("G") ||
                            batchType.equals("CS")) {
                        jobRunning = true;
                        break;
                    }
                }
                if(jobRunning) {
                    scheduleNextExecution();
                    return;
                }

                // The subquery picks at most this many ROWID_OBJECT values, using the row-limit
                // fragments BatchJobUtil gives for the database type, so each DELETE is bounded.
                int numberOfRowsToRetrieve = deleteRecordsCount;
                StringBuilder sql = new StringBuilder();
                sql.append("DELETE FROM ").append(entry.strpName).append(" ");
                sql.append("WHERE INVALID_IND = 1 AND ROWID_OBJECT IN ( ");
                sql.append("SELECT ");
                sql.append(BatchJobUtil.getTop(deala.getDBType(), numberOfRowsToRetrieve));
                sql.append("ROWID_OBJECT ");
                sql.append("FROM ").append(entry.strpName).append(" ");
                sql.append("WHERE INVALID_IND = 1 ");
                sql.append(BatchJobUtil.getRownum(deala.getDBType(), "AND", numberOfRowsToRetrieve));
                sql.append(") ");

                LOG.debug(sql.toString());
                int deletedCount = 0;
                try (PreparedStatement stmt = conn.prepareStatement(sql.toString())) {
                    deletedCount = stmt.executeUpdate();
                }
                // Each batch is committed on its own, so rows already deleted stay deleted if a
                // later run fails.
                conn.commit();
                LOG.debug(deletedCount + " records deleted in " + entry.strpName);

                // With the default count of 1000, deleting 1000 rows reruns at once because more
                // may remain; deleting 250 means no more were found, so the next run waits
                // retrySec.
                if(deletedCount < deleteRecordsCount) {
                    scheduleNextExecution();
                } else {
                    executeNextImmediate();
                }
            }
            catch(Exception e) {
                LOG.error("Delete error: " + e);
                scheduleNextExecution();
            }
        }

        private void executeNextImmediate() {
            executor.execute(this);
        }

        /**
         * A one-shot delay from the end of this run, not a fixed rate, so runs never overlap for
         * one entry.
         */
        private void scheduleNextExecution() {
            executor.schedule(this, retrySec, TimeUnit.SECONDS);
        }
    }

    /**
     * Holds what one Cleaner needs: a connection source, the STRP table to delete from, and the
     * base object rowid used to check for running batch jobs.
     */
    class StrpEntry {
        public ConnectionData connectionData;
        public String strpName;
        public String rowidBo;

        public StrpEntry(ConnectionData connectionData, String strpName, String rowidBo) {
            this.strpName = strpName;
            this.connectionData = connectionData;
            this.rowidBo = rowidBo;
        }
    }
}
