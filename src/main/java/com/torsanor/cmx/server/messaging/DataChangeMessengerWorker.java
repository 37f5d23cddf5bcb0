/*
 * Tracks, for each database id, the worker id and worker primary key assigned to this process, and
 * on each poll handles data-change events for every non-master database it can connect to.
 * assignWorkerId fills the two maps. sendDataChanges reloads the shared caches, checks that the
 * cleanse daemon with the stored key still exists and is online, drops the map entries when it
 * does not, and passes the remaining id to workerEventProcess. Both methods are synchronized on
 * the single instance, so map updates never interleave with a poll.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.AppProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataChangeMessengerWorker extends DataChangeMessengerBase {
    private static final Logger LOG = Logger.getLogger(DataChangeMessengerWorker.class);
    /**
     * Database id to the worker id assigned to this process; a database is processed in a poll
     * only while it has an entry here.
     */
    private Map<String, Integer> myIdMap = new HashMap<String, Integer>();
    /**
     * Database id to the primary key matched against the cleanse daemons' primary keys; it is
     * removed together with the id entry when no online daemon carries it.
     */
    private Map<String, String> myPkeyMap = new HashMap<String, String>();

    /**
     * Created eagerly, and the constructor is private, so getWorkerInstance returns the same
     * object to every caller.
     */
    private static DataChangeMessengerWorker dataChangeMessengerWorker = new DataChangeMessengerWorker();

    private DataChangeMessengerWorker() {
    }

    protected static DataChangeMessengerWorker getWorkerInstance() {
        return dataChangeMessengerWorker;
    }

    /**
     * The pkey is stored on every call, overwriting any earlier one, but the id is replaced only
     * when none is stored or overrideId is true; the id in effect is returned. Example: with 3
     * stored, assignWorkerId(db, k, 5, false) keeps 3 and returns 3, while passing true stores and
     * returns 5.
     */
    public synchronized Integer assignWorkerId(String databaseId, String pkey, Integer id, boolean overrideId) {
        myPkeyMap.put(databaseId, pkey);

        Integer currentId = myIdMap.get(databaseId);

        if (currentId == null || (currentId != null && overrideId)) {
            myIdMap.put(databaseId, id);
            LOG.debug("Worker: Id " + id + " assigned for ORS " + databaseId);

            return id;
        }
        else {
            LOG.debug("Worker: Id " + id + " already assigned for ORS " + databaseId);

            return currentId;
        }
    }

    @Override
    long getMessageCheckInterval() {
        try {
            return ReposMessageQueueStatus.getMessageQueueStatus().getMessageCheckInterval();
        } catch (ReposException e) {
            LOG.error("There was a data access level error when trying to retrieve message check interval. Will use last known value.", e);

            return messageQueueStatus.getMessageCheckInterval();
        }
    }

    /**
     * Each poll reloads the message queue cache and replaces the rule, table and system caches
     * with empty maps, so nothing cached in an earlier poll is reused.
     */
    @Override
    protected synchronized void sendDataChanges() throws ReposException {
        // (re)load the message hub queue cache
        messageQueueCache = ReposUtil.convertReposObjectListToMap(ReposMessageQueue.getMessageQueuesWithServers());

        // clear all of the caches
        queueRuleCache = new HashMap();
        tableCache = new HashMap();
        systemCache = new HashMap();

        // iterate over the ORSs and process data changes for each
        Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
        // Declared outside the loop but reassigned from myIdMap for each database before it is
        // read, so an id never carries over to another database.
        Integer myId = null;
        ReposDatabase database;
        ConnectionData connectionData;
        // The per-poll event cap handed to workerEventProcess; 100 is passed as the default for
        // when the property is not set.
        int maxEventCount = AppProperties.getInstance().getIntProperty("max.data.change.events.per.poll", 100);

        while (databasesIterator.hasNext()) {
            database = databasesIterator.next();

            // Each database has its own try block, so any Throwable, including a
            // ClassCastException from the cast below, is logged and the loop continues with the
            // next database.
            try {
                // we don't process messages for the MRS
                if (!database.isMasterDatabase() && database.canConnectToDatabase()) 
                {
                    connectionData = database.getConnection();
                    
                    // Determines if the worker we are processing data changes for has 
                    // been taken offline or deleted from the hub
                    boolean workerFound = false;
                    
                    // Obtain worker pkey assigned to this instance for this ors
                    String myPkey = myPkeyMap.get(database.getDatabaseId());
                    
                    // If pkey not found then no worker has been started yet
                    if (myPkey != null)
                    {
                        // Scans every daemon; workerFound ends true if at least one has the stored
                        // key and is not offline.
                        for (Object workerObj : ReposCleanseMatchServer.getCleanseDaemons(connectionData)) {
                            
                            ReposCleanseMatchServer worker = (ReposCleanseMatchServer) workerObj;

                            if (worker.getPrimaryKey().equals(myPkey) && !worker.isOffline()) 
                            {   
                                // worker found and it is online
                                workerFound = true;
                            }
                        }

                        //couldn't find worker so remove stored value from id and pkey maps
                        if (!workerFound) {
                            // With both entries gone, the id lookup below yields null and this
                            // database is skipped on every poll until assignWorkerId is called for
                            // it again.
                            LOG.info("Worker: Worker not found in ORS " + database.getDatabaseId() + ". Removing worker from id and pkey maps.");
                            myIdMap.remove(database.getDatabaseId());
                            myPkeyMap.remove(database.getDatabaseId());
                        }
                    }
 
                    // Obtained after the previous block in case it removed the id
                    myId = myIdMap.get(database.getDatabaseId());
                    
                    if (myId != null)
                    {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Worker[" + myId + "]: Processing events for ORS=" + database.getDatabaseId() + "...");
                        }

                        // Keyed by the connected database's primary key and filled before
                        // workerEventProcess is called; the cast requires the connection to be a
                        // ConnectionDataDetails.
                        systemCache.put(((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getPrimaryKey(), ReposSystem.getAllSystems(connectionData));
                        workerEventProcess(connectionData, maxEventCount, myId);                        
                    }
                    else
                    {
                        LOG.info("Worker: Id not found for ORS " + database.getDatabaseId() + ". Skipping this ORS until Id is assigned.");
                    }                    
                }
            }
            catch (Throwable t) {
                // Uses the display name rather than the database id in the message.
                LOG.error("Error while trying to send changes for ORS '" + database.getDisplayName() + "'", t);
            }
        }
    }

}
