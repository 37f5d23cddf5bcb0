/*
 * Sends pending data change events for each non-master ORS database that can be reached. Each run
 * rebuilds the shared caches from the base class, then for each database reads batches of unique
 * events and passes each one to processEvent until the batch size taken from the message queue
 * status is reached or no events are left. Failures are logged for each database, so one failing
 * ORS does not stop the others.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.AdminSifBeanHelper;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Regular data change messenger: sends the pending change events of every ORS
 * to the external message queues.
 */
public class DataChangeMessenger extends DataChangeMessengerHubServer {
    private static final Logger LOG = Logger.getLogger(DataChangeMessenger.class);

    /**
     * Eager singleton that getDataChangeMessengerInstance hands out; the private constructor stops
     * any other instance being made.
     */
    private static DataChangeMessenger dataChangeMessenger = new DataChangeMessenger();

    private DataChangeMessenger() {
        // The SIF bean is read once, when this class is loaded, so it must already be set in the
        // helper by then.
        this.adminSifBean = AdminSifBeanHelper.sifBean;
    }

    protected static DataChangeMessenger getDataChangeMessengerInstance() {
        return dataChangeMessenger;
    }

    /**
     * @see com.torsanor.cmx.server.messaging.DataChangeMessengerBase#sendDataChanges()
     */
    protected synchronized void sendDataChanges() throws ReposException {
        // All four caches are rebuilt on every run, so queue, rule, table and system changes made
        // between runs are picked up.
        messageQueueCache = ReposUtil.convertReposObjectListToMap(ReposMessageQueue.getMessageQueuesWithServers());
        queueRuleCache = new HashMap();
        tableCache = new HashMap<>();
        systemCache = new HashMap<String, List<ReposSystem>>();

        // Reads messageQueueStatus, which stays null until startStopMonitoring has run.
        int maxEventCount = getMessageReceiveBatchSize();

        for (Object element : ReposDatabase.getAllDatabases().values()) {
            ReposDatabase database = (ReposDatabase) element;

            try {
                // The master database is never polled, and a database that cannot be connected to
                // is skipped without an error.
                if (database.isMasterDatabase() || !database.canConnectToDatabase()) {
                    continue;
                }
                ConnectionData connectionData = database.getConnection();
                connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
                // Systems are cached under the primary key of the connected database, which is the
                // key getSystems uses later.
                systemCache.put(((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getPrimaryKey(), ReposSystem.getAllSystems(connectionData));

                Connection connection = null;
                try {
                    int processedEventCount = 0;
                    // Each pass asks only for what is left of the budget: with a batch size of 100
                    // and a first batch of 60 processed events, the next query asks for 40.
                    while (processedEventCount < maxEventCount) {
                        List<String[]> eventList = null;

                        try {
                            // A connection is taken and released around each fetch, not held while
                            // events are processed, because processEvent opens its own connection.
                            connection = connectionData.getDatabaseConnection();
                            eventList = getUniqueEvents(connection, maxEventCount - processedEventCount);
                        } finally {
                            connectionData.endDatabaseConnection(connection);
                        }

                        // An empty batch ends the loop for this database even when the budget is
                        // not used up.
                        if (eventList.size() == 0) { // no more events to process for this database
                            break;
                        }
                        for (String[] evt : eventList) {
                            // Only events that processEvent reports as processed count toward the
                            // budget; an event whose rows are already gone adds nothing.
                            boolean processed = processEvent(connectionData, evt[0], evt[1], evt[2], evt[3]);
                            if (processed) {
                                processedEventCount++;
                            }
                        }
                    }
                    if (processedEventCount > 0) {
                        LOG.debug("Processed " + processedEventCount + " events for ORS = " + database.getDisplayName());
                    }
                } catch (SQLException e) {
                    LOG.error("Database exception retrieving the events", e);
                }
            } catch (Throwable t) {
                // Throwable is caught so that any failure, including a failure to connect, is
                // logged against this ORS and the loop moves on to the next database.
                LOG.error("Error while trying to send changes for ORS '"+database.getDisplayName()+"'", t);
            }
        }
    }

}
