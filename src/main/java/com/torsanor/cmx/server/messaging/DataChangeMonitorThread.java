/*
 * Runs the polling loop for one messenger. Once JMS is initialized, a pass either checks for
 * out-of-sync objects and sends changes through the hub-server messenger or, for a worker-type
 * messenger, sends changes only while monitoring is enabled. After that it sleeps for the
 * messenger's interval. The loop ends when stopMonitoring clears the flag or when the sleep is
 * interrupted.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.sif.message.CastorUtil;

import org.apache.log4j.Logger;

class DataChangeMonitorThread extends Thread {

    private static final Logger LOG = Logger.getLogger(DataChangeMonitorThread.class);
    /**
     * Its type picks between the hub-server path and the worker path on every pass.
     */
    private final DataChangeMessengerBase messenger;

    DataChangeMonitorThread(DataChangeMessengerBase messenger) {
        super();
        this.messenger = messenger;
    }

    /**
     * Checked only at the end of a pass, so after stopMonitoring the current send and its sleep
     * still finish before run returns.
     */
    private boolean continueMonitoring = true;
    public void run() {
        LOG.debug("DataChangeMessengerBase monitoring thread started");

        try {
            String prefix;

            // repeat the send until monitoring is stopped
            do {
                // Reset on each pass; it stays "Worker: " for a worker-type messenger and while
                // JMS is not initialized.
                prefix = "Worker: ";

                try {

                     // Until the JMS configuration is loaded a pass does nothing but log, then
                     // still sleeps, so the thread keeps waiting instead of exiting.
                     if (CastorUtil.getJMSInstance().isInitialized()) {
                        // The type of this messenger will determine data changes processed
                        if (!messenger.getType().equals(DataChangeMessengerTypeEnum.worker)) {
                            
                            // Every non-worker type is cast to DataChangeMessengerHubServer; the
                            // out-of-sync check runs before the send in each pass.
                            DataChangeMessengerHubServer dcm = ((DataChangeMessengerHubServer) messenger);
                            dcm.checkForOutOfSyncObjects();
                            dcm.sendDataChanges();
                            
                            if (dcm.getType().equals(DataChangeMessengerTypeEnum.supervisor)) {
                                prefix = "Supervisor: ";
                            } else {
                                prefix = ""; // default prefix
                            }
                        }
                        else if (messenger.isMonitoringEnabled()) {
                            messenger.sendDataChanges();
                        }
                        else {
                            LOG.debug(prefix + "Data change monitoring disabled. Data changes will not be sent during this poll.");
                        }
                    }
                    else {
                        LOG.debug("DataChangeMonitor skipping execution, waiting on JMS Configuration to be loaded");
                    }
                }
                catch (ReposException e) {
                    LOG.error("There was a data access level error when trying to send changes to data", e);
                }
                catch (RuntimeException e) {
                    LOG.error("There was an unknown error when trying to send changes to data", e);
                }

                // Reached after success and after a logged ReposException or RuntimeException, so
                // a failing send is retried only after a full interval.
                long interval = messenger.getMessageCheckInterval();
                LOG.debug(prefix + "DataChangeMonitor sleeping..." + interval);
                // An interrupt leaves through the outer catch and ends the thread whatever
                // continueMonitoring holds.
                DataChangeMonitorThread.sleep(interval);
            } while (continueMonitoring);
        }
        catch (InterruptedException e) {
            LOG.fatal("There was an interrupt exception when monitoring for data changes.  Thread aborting.", e);
        }
    }

    void stopMonitoring(){
        continueMonitoring = false;
    }
}
