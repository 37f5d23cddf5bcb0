/*
 * Shared base of the data change messengers, which read pending rows from C_REPOS_MQ_DATA_CHANGE
 * and hand each unique event on for sending or for assignment to a worker. A static initializer
 * chooses, once, whether this process runs as a worker, a supervisor or a regular messenger, and
 * getInstance returns the matching singleton. startStopMonitoring loads the queue status and
 * starts or stops a monitor thread that drives the subclass's sendDataChanges. An event goes
 * through getUniqueEvents, which builds a dialect-specific query, and then processEvent, which
 * locks the matching rows, builds a DataChangeInfo, and commits or rolls back. workerEventProcess
 * can spread events over a thread pool.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataAccessObjectDirector;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.torsanor.util.database.Db2DatabaseType;
import com.torsanor.util.database.SqlServerDatabaseType;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Base class of the data change messengers, which read the change events from
 * C_REPOS_MQ_DATA_CHANGE and send them to the external queues.
 */
public abstract class DataChangeMessengerBase {
    private static final Logger LOG = Logger.getLogger(DataChangeMessengerBase.class);

    /**
     * Set only by the static initializer and never changed, so getType and getInstance always give
     * the same answer within one class loader.
     */
    private static DataChangeMessengerTypeEnum messengerType = null; // configured messenger type, set in the static initializer

    /**
     * Guarded by the synchronized start and stop methods; it is null whenever no monitor is
     * running.
     */
    private DataChangeMonitorThread monitorThread = null;
    protected ReposMessageQueueStatus messageQueueStatus = null;

    /**
     * Keyed by message queue rowid, as getMessageQueue shows; subclasses fill it before they
     * process events.
     */
    protected Map messageQueueCache = null;
    protected Map<String, ReposMessageQueueRule> queueRuleCache;
    protected Map<String, ReposTable> tableCache;
    protected Map<String, List<ReposSystem>> systemCache;

    /**
     * Change type codes start at 1, while eventTypes and eventTypeDescriptions start at 0, so code
     * 2 (update) maps to eventTypes[1], "Update".
     */
    public static final int CHANGE_TYPE_INSERT = 1;
    public static final int CHANGE_TYPE_UPDATE = 2;
    public static final int CHANGE_TYPE_ACCEPT_AS_UNIQUE = 3;
    public static final int CHANGE_TYPE_MERGE = 4;
    public static final int CHANGE_TYPE_DELETE = 5;
    public static final int CHANGE_TYPE_UPDATE_XREF = 6;
    public static final int CHANGE_TYPE_MERGE_UPDATE = 7;
    public static final int CHANGE_TYPE_UNMERGE = 8;
    public static final int CHANGE_TYPE_NO_ACTION = 9;
    public static final int CHANGE_TYPE_PENDING_INSERT = 10;
    public static final int CHANGE_TYPE_PENDING_UPDATE = 11;
    public static final int CHANGE_TYPE_PENDING_UPDATE_XREF = 12;
    public static final int CHANGE_TYPE_PROMOTE_PENDING_XREF = 13;
    public static final int CHANGE_TYPE_BO_STATE_DELETE = 14;
    public static final int CHANGE_TYPE_XREF_STATE_DELETE = 15;
    public static final int CHANGE_TYPE_BO_DELETE = 16;
    public static final int CHANGE_TYPE_XREF_DELETE = 17;
    public static final int CHANGE_TYPE_RESTORE   = 18;
    public static final int CHANGE_TYPE_AM_RULE_EVENT = 19;

    public static final String[] eventTypes = new String[18];
    public static final String[] eventTypeDescriptions = new String[18];

    /**
     * Spliced as text into the SQL IN lists, so by default rows whose SENT_STATE_ID is 0 or 3 are
     * picked up.
     */
    public static final String DEFAULT_SENT_STATE_ID_CLAUSE = "0, 3";
    protected static final String BATCH_SIZE_PROPERTY = "mq.data.change.event.batch.size";

    ReposMessageQueue getMessageQueue(String messageQueueRowid) {
        // Returns null when the rowid is not in the cache, and throws NullPointerException if the
        // cache has not been built yet.
        return (ReposMessageQueue)messageQueueCache.get(messageQueueRowid);
    }

    List<ReposSystem> getSystems(String sourceDatabaseRowid) {
        return systemCache.get(sourceDatabaseRowid);
    }

    protected abstract void sendDataChanges() throws ReposException;

    int getMessageReceiveBatchSize() {
        return messageQueueStatus.getMessageReceiveBatchSize();
    }
    boolean isMonitoringEnabled() throws ReposException {
        return ReposMessageQueueStatus.getMessageQueueStatus().isDataChangesMonitoringEnabled();
    }

    public DataChangeMessengerTypeEnum getType() {
        return DataChangeMessengerBase.messengerType;
    }

    public static DataChangeMessengerBase getInstance() {
        // messengerType is always set by the static initializer, so the comparisons below cannot
        // fail on null; any type other than worker or regular falls through to the supervisor.
        if (DataChangeMessengerBase.messengerType.equals(DataChangeMessengerTypeEnum.worker)) {
            return DataChangeMessengerWorker.getWorkerInstance();
        } else if (DataChangeMessengerBase.messengerType.equals(DataChangeMessengerTypeEnum.regular)) {
            return DataChangeMessenger.getDataChangeMessengerInstance();
        } else { // supervisor
            return DataChangeMessengerSupervisor.getDataChangeMessengerSupervisorInstance();
        }
    }

    public synchronized void startMonitoring() {
        LOG.debug("Starting data changes monitoring");
        if (monitorThread == null) {
            monitorThread = new DataChangeMonitorThread(this);
            monitorThread.start();
            LOG.debug("Data changes monitoring started");
        }
    }

    /**
     * Leaves the thread reference null so that a later startMonitoring can create a new thread.
     */
    public synchronized void stopMonitoring() {
        LOG.debug("Stopping data changes monitoring");
        if (monitorThread != null) {
            monitorThread.stopMonitoring();
            monitorThread = null;

            LOG.debug("Data changes monitoring stopped");
        }
    }

    public synchronized void startStopMonitoring() throws ReposException {
        LOG.debug("Checking data changes message queue monitoring status to start/stop data changes monitoring");
        // Refreshes messageQueueStatus, which getMessageReceiveBatchSize reads, before deciding
        // whether to run.
        messageQueueStatus = ReposMessageQueueStatus.getMessageQueueStatus();
        // Any running monitor is always stopped first, so a call with unchanged settings still
        // restarts the thread.
        stopMonitoring();
        boolean isStartDataChangeMonitorThread = AppProperties.getInstance().getBooleanProperty("mq.data.change.monitor.thread.start", true);
        // The property defaults to true; when it is set, a worker always monitors, and other types
        // monitor only if data change monitoring is enabled in the queue status.
        if (isStartDataChangeMonitorThread && (messengerType.equals(DataChangeMessengerTypeEnum.worker) || messageQueueStatus.isDataChangesMonitoringEnabled())) {
            startMonitoring();
        } else {
            LOG.debug("monitoring is disabled.");
        }
    }

    abstract long getMessageCheckInterval();


    /**
     * Read by submitTask and by the finally block of workerEventProcess; it is 1 until
     * initThreadPool reads the property.
     */
    private int threadNumbers = 1;


    static {
        // first try the CLEANSE_MARKER, which indicates that this is a worker.
        if (AppProperties.getInstance().getBooleanProperty("CLEANSE_MARKER")) {
            // A true CLEANSE_MARKER wins over the batch-size property, so a process that has both
            // runs as a worker.
            messengerType = DataChangeMessengerTypeEnum.worker;
        } else {
            try { // then try the batch-size property, which indicates that this is a supervisor.
                // A batch size of 0 or less counts as unset, and so does a missing property; both
                // give the regular messenger.
                if (AppProperties.getInstance().getProperty(BATCH_SIZE_PROPERTY) != null &&
                    AppProperties.getInstance().getIntProperty(BATCH_SIZE_PROPERTY) > 0)
                {
                    messengerType = DataChangeMessengerTypeEnum.supervisor;
                } else { // otherwise use the regular messenger.
                    messengerType = DataChangeMessengerTypeEnum.regular;
                }
            } catch (NumberFormatException nfe) {
                LOG.warn("Property " + BATCH_SIZE_PROPERTY + " is not a valid integer. Using regular DataChangeMessenger.");
                messengerType = DataChangeMessengerTypeEnum.regular;
            }
        }

        // The 18 entries match codes 1 to 18 in order.
        eventTypes[0] = "Insert";
        eventTypes[1] = "Update";
        eventTypes[2] = "AcceptAsUnique";
        eventTypes[3] = "Merge";
        eventTypes[4] = "Delete";
        eventTypes[5] = "UpdateXref";
        eventTypes[6] = "MergeUpdate";
        eventTypes[7] = "Unmerge";
        eventTypes[8] = "NoAction";
        eventTypes[9] = "PendingInsert";
        eventTypes[10] = "PendingUpdate";
        eventTypes[11] = "PendingUpdateXref";
        eventTypes[12] = "PromotePendingXref";
        eventTypes[13] = "BoSetToDelete";
        eventTypes[14] = "XrefSetToDelete";
        eventTypes[15] = "BoDelete";
        eventTypes[16] = "XrefDelete";
        eventTypes[17] = "Restore";

        eventTypeDescriptions[0] = "Insert";
        eventTypeDescriptions[1] = "Update";
        eventTypeDescriptions[2] = "Accept as Unique";
        eventTypeDescriptions[3] = "Merge";
        eventTypeDescriptions[4] = "Delete";
        eventTypeDescriptions[5] = "Update XREF";
        eventTypeDescriptions[6] = "Merge Update";
        eventTypeDescriptions[7] = "UnMerge";
        eventTypeDescriptions[8] = "No Action";
        eventTypeDescriptions[9] = "Pending Insert";
        eventTypeDescriptions[10] = "Pending Update";
        eventTypeDescriptions[11] = "Pending Update XREF";
        eventTypeDescriptions[12] = "Promote Pending XREF";
        eventTypeDescriptions[13] = "BO set to Delete";
        eventTypeDescriptions[14] = "XREF set to Delete";
        eventTypeDescriptions[15] = "BO Delete";
        eventTypeDescriptions[16] = "XREF Delete";
        eventTypeDescriptions[17] = "Restore";
    }

    private void initThreadPool() {
        // Both properties are read again on each call, so changes take effect the next time the
        // pool is created.
        threadNumbers = AppProperties.getInstance().getIntProperty("mq.data.change.threads", 1);
        final int maxEventCount = AppProperties.getInstance().getIntProperty("max.data.change.events.per.poll", 100);

        // With one thread no pool is made, and submitTask runs each event on the calling thread.
        if (threadNumbers > 1) {
            // Fixed size, with a fair bounded queue of maxEventCount tasks; under the default
            // abort policy, execute throws RejectedExecutionException once all threads are busy
            // and the queue is full.
            pool = new ThreadPoolExecutor(threadNumbers, threadNumbers, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(maxEventCount, true));
        }
    }

    private void shutdownPool() {
        // Accepts no new tasks but lets queued ones finish; the wait below blocks for up to a day
        // until they do.
        pool.shutdown();
        try {
            pool.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null myId means a worker, which fetches the rows tagged with its id; null means the
     * supervisor, which fetches rows in the default sent states. Events are submitted until
     * maxEventCount have been handed out or a fetch comes back empty.
     */
    protected void workerEventProcess(final ConnectionData connectionData, int maxEventCount, Integer myId) throws Exception {
        Connection connection = null;

        try {
            int processedEventCount = 0;
            while (processedEventCount < maxEventCount) {
                List eventList = null;

                try {
                    // The connection is released in the finally block right after each fetch;
                    // event processing opens its own connections.
                    connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
                    if (myId != null) {  //Worker
                        // The worker id string is passed where the sent-state clause goes, so the
                        // query selects rows whose SENT_STATE_ID equals that id.
                        eventList = getUniqueEvents(connection, myId.toString(), maxEventCount - processedEventCount);
                    } else { //Supervisor
                        eventList = getUniqueEvents(connection, maxEventCount - processedEventCount);
                    }
                } finally {
                    ((AbstractConnectionData)connectionData).endDatabaseConnection(connection);
                }

                if (eventList.size() == 0) { // no more events to process for this database
                    break;
                }
                if (!eventList.isEmpty()) {
                    // Creates the pool on the first non-empty batch; later batches reuse it
                    // until it is shut down below.
                    if (pool == null || pool.isShutdown()) {
                        initThreadPool();
                    }

                    Iterator it = eventList.iterator();
                    while (it.hasNext()) {
                        final String[] event = (String[]) it.next();
                        // The worker id string again becomes the sent-state clause, and workerId
                        // stays null, so a worker's events are sent rather than assigned; for the
                        // supervisor the clause is null, which picks the default-clause overload.
                        submitTask(connectionData, myId != null ? myId.toString() : null, event[0], event[1], event[2], event[3], null);
                        // Every submitted event counts toward the budget, whether or not
                        // processEvent later finds rows for it, since with a pool its result is
                        // not known here.
                        processedEventCount++;
                    }
                }
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(myId != null ? "Worker[" + myId + "]" : "Supervizor : Processed events for ORS=" + connectionData.getDatabaseId());
            }
        } catch (SQLException e) {
            LOG.error("Database exception retrieving the events", e);
        } finally {
            // The pool used for this call is shut down here.
            if (threadNumbers > 1) {
                // Shutting down waits for all queued tasks, so the method returns only after every
                // submitted event has been handled.
                shutdownPool();
            }
        }
   }

    protected List<String[]> getUniqueEvents(Connection connection, int maxEvents) throws ReposException, DataAccessException, SQLException {
        return getUniqueEvents(connection, DEFAULT_SENT_STATE_ID_CLAUSE, maxEvents);
    }

    /**
     * Returns at most maxEvents arrays of {ROWID_JOB, ROWID_OBJECT, ROWID_MQ_RULE, CHANGE_TYPE},
     * oldest CREATE_DATE first, in the argument order processEvent expects. sentStateIdClause and
     * maxEvents are concatenated into the SQL text, so the clause must be a valid comma-separated
     * list.
     */
    protected List<String[]> getUniqueEvents (Connection connection, String sentStateIdClause, int maxEvents) throws ReposException, DataAccessException, SQLException {

        List<String[]> list = new ArrayList<String[]>();

        PreparedStatement statement = null;
        ResultSet rs = null;
        String query = null;

        try {
            // The row limit is written in each dialect's syntax: with maxEvents 40, SQL Server
            // gets TOP 40, DB2 gets FETCH FIRST 40 ROWS ONLY, and any other database gets ROWNUM
            // <= 40.
            if (SqlServerDatabaseType.isSqlServerConnection(connection)) {
                   query = "SELECT DISTINCT TOP " +
                           maxEvents +
                           " ROWID_JOB, ROWID_OBJECT, ROWID_MQ_RULE, CHANGE_TYPE, ROWID_MQ_DATA_CHANGE, CREATE_DATE " +
                           "FROM C_REPOS_MQ_DATA_CHANGE " +
                           "WHERE SENT_STATE_ID IN ( " +
                           sentStateIdClause +
                           " ) " +
                           "ORDER BY CREATE_DATE";
             } else if (Db2DatabaseType.isDb2Connection(connection)) {
                   query = "SELECT DISTINCT ROWID_JOB, ROWID_OBJECT, ROWID_MQ_RULE, CHANGE_TYPE, ROWID_MQ_DATA_CHANGE, CREATE_DATE " +
                           "FROM C_REPOS_MQ_DATA_CHANGE " +
                           "WHERE SENT_STATE_ID IN ( " +
                           sentStateIdClause +
                           ") " +
                           "ORDER BY CREATE_DATE " +
                           "FETCH FIRST " + maxEvents + " ROWS ONLY";
             } else {
                   query = "SELECT DISTINCT ROWID_JOB, ROWID_OBJECT, ROWID_MQ_RULE, CHANGE_TYPE, ROWID_MQ_DATA_CHANGE, CREATE_DATE " +
                           "FROM C_REPOS_MQ_DATA_CHANGE " +
                           "WHERE SENT_STATE_ID IN ( " +
                           sentStateIdClause +
                           " ) " +
                           "AND ROWNUM <= " +
                           maxEvents +
                           " ORDER BY CREATE_DATE";
             }
             if (LOG.isDebugEnabled()) {
                 LOG.debug("SQL for fetching mq data -> " + query);
             }

            statement = connection.prepareStatement(query);
            rs = statement.executeQuery();

            // Also caps the rows read at maxEvents, whatever the query returned.
            for (int i = 0; i < maxEvents && rs.next(); i++) {
                list.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)} );
            }
        } finally {
            // Closes the statement and result set but not the connection, which belongs to the
            // caller.
            DBUtil.closeQuietly(null, statement, rs);
        }
        return list;
    }

    private ThreadPoolExecutor pool;

    /**
     * Despite its name, sentStateIdClause here also picks the overload: null calls the
     * default-clause processEvent. With more than one thread the work goes to the pool and its
     * result is ignored; otherwise it runs inline. In both cases exceptions are logged, not
     * thrown.
     */
    private void submitTask(final ConnectionData connectionData, final String sentStateIdClause, final String jobId, final String objectId, final String ruleId,
            final String changeType, final Integer workerId) {

        if (threadNumbers > 1) {
            Runnable work = new Runnable() {
                public void run() {
                    try {
                        if (sentStateIdClause != null) {
                            processEvent(connectionData, sentStateIdClause, jobId, objectId, ruleId, changeType, workerId);
                        } else {
                            processEvent(connectionData, jobId, objectId, ruleId, changeType);
                        }
                    } catch (Exception e) {
                        LOG.error("Exception processing the mq events", e);
                    }
                }
            };

            pool.execute(work);
        } else {
            try {
                if (sentStateIdClause != null) {
                    processEvent(connectionData, sentStateIdClause, jobId, objectId, ruleId, changeType, workerId);
                } else {
                    processEvent(connectionData, jobId, objectId, ruleId, changeType);
                }
            } catch (Exception e) {
                LOG.error("Exception processing the mq events", e);
            }
        }
    }

   /**
    * Uses the default sent states and no worker id, so the event is sent instead of assigned.
    */
   protected boolean processEvent(ConnectionData connectionData, String jobId, String objectId, String ruleId, String changeType)
       throws DataAccessException, ReposException {
       return processEvent(connectionData, DEFAULT_SENT_STATE_ID_CLAUSE, jobId, objectId, ruleId, changeType, null);
   }

   /**
    * Process event will lock the table row in C_REPOS_MQ_DATA_CHANGE and process the message
    *
    * @param jobId - If jobId is not null then retrieve and lock all rows in which objectId, ruleId, changeType and jobId match.
    */
   protected boolean processEvent(ConnectionData connectionData, String sentStateIdClause, String jobId, String objectId, String ruleId, String changeType, Integer workerId)
           throws DataAccessException, ReposException {
       boolean processed = false;
       // The connection is opened here and closed in the finally block, after the commit or
       // rollback.
       Connection connection = connectionData.getDatabaseConnection();
       DatabaseAdapter dbAdapter = connectionData.getDatabaseAdapter();
       ResultSet rs = null;

       try {
           final RowsLocker rowsLocker;

           // A null jobId matches only rows with no job; otherwise only rows of that job are
           // locked.
           if (jobId == null) {
               rowsLocker = new RowsLocker("C_REPOS_MQ_DATA_CHANGE");
               rowsLocker.setFilter(
                       "ROWID_OBJECT=?" +
                               " AND ROWID_MQ_RULE=?" +
                               " AND CHANGE_TYPE=?" +
                               " AND ROWID_JOB IS NULL" +
                               " AND SENT_STATE_ID IN ("+sentStateIdClause+")"
               );
           } else {
               rowsLocker = new RowsLocker("C_REPOS_MQ_DATA_CHANGE");
               rowsLocker.setFilter(
                       "ROWID_OBJECT=?" +
                               " AND ROWID_MQ_RULE=?" +
                               " AND CHANGE_TYPE=?" +
                               " AND ROWID_JOB=?" +
                               " AND SENT_STATE_ID IN ("+sentStateIdClause+")"
               );
           }
           // Bind order follows the filter: object, rule and change type, then the job id for the
           // fourth placeholder only when the filter has one.
           rowsLocker.setParameters(objectId, ruleId, changeType);
           if (jobId != null) {
               rowsLocker.addParameter(jobId);
           }

           rs = dbAdapter.getLockedResultSet(connection, "*", rowsLocker, null, true, null);

           // The locked rows hold the whole event; all of them go into one DataChangeInfo, so they
           // are handled as a single message.
           List<ReposMessageQueueDataChangeDataObject> changeObjects = Collections.synchronizedList(new ArrayList<ReposMessageQueueDataChangeDataObject>());

           ReposMessageQueueDataChangeDataAccessObjectDirector dir = new ReposMessageQueueDataChangeDataAccessObjectDirector();
           while (rs.next()) {
               ReposMessageQueueDataChangeDataAccessObject dao = (ReposMessageQueueDataChangeDataAccessObject) dir.createDataObject();
               dao.populate(rs);
               changeObjects.add(dao);
           }

           // Returning false here leads to a rollback in the finally block, which happens when
           // another thread or process has already taken these rows.
           if (changeObjects.size() == 0) {
               // no more events exist
               return processed;
           }

           final DataChangeInfo changeInfo =
               new DataChangeInfo(this, connectionData, changeObjects);
           try {
               // An empty change array is marked as failed and still counts as processed, so the
               // failure mark is committed.
               if (changeInfo.getDataChange() != null && changeInfo.getDataChange().length < 1) {
                   changeInfo.dataChangeMessagingFailed(connection, new Throwable("Record not found in package"));
                   processed = true;
                   return processed;
               }

               // With a worker id the rows are assigned to that worker, not sent.
               if (workerId != null) {
                 processed = true;
                 changeInfo.dataChangeMessagingAssign(connection, workerId);
                 return processed;
               }

               // processed is set before sending, so if sendMessage throws, the failure recorded
               // by the catch below is still committed and the event counts as processed.
               processed = true;
               changeInfo.sendMessage(connection);
               return processed;
           } catch (Throwable e) {
               changeInfo.dataChangeMessagingFailed(connection, e);
               return processed;
           }
       } catch (SQLException e) {
           // processed stays false for a failure before the inner block, so the finally block
           // rolls back.
           String[] args = { jobId, objectId, ruleId, changeType };
           LOG.warn(I18N.getInstance().getParametrizedString("server_data_change_messenger_msg1", args), e);
       } finally {
           // Commit or rollback happens only when the connection uses a database transaction or
           // the database is DB2; otherwise nothing is committed or rolled back here.
           if (connectionData.isUseDBTx() || connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
              try {
                 if (processed) {
                    connection.commit();
                 } else {
                    connection.rollback();
                 }
              } catch (SQLException e) {
                 LOG.error("Error commiting changes statement.", e);
              }
           }
           DBUtil.closeQuietly(connection, rs);
       }
       return processed;
   }
}
