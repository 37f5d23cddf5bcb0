/*
 * Shuts down the server and lifecycle services in one fixed sequence, calling a stop, destroy or
 * stopMonitoring method on each manager. Most managers are reached through their getInstance
 * singletons, while the repository change monitor and the sequence manager are stopped through
 * static methods. The calls run in turn with no exception handling, so a call that throws ends the
 * method and every service listed after it stays running.
 */
package com.quanotro.applicationlifecycle;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.DBLogFileRollingManager;
import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.torsanor.util.clock.ClockManager;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.strpcleanup.StrpCleanupProcess;
import com.valmeto.mdm.util.RepositoryChangeMonitor;
import com.quanotro.common.xml.sdo.HelperContextFactory;
import com.quanotro.mrm.server.CleanseServerOnlinePollerManager;
import com.quanotro.mrm.server.TaskAssignmentManager;
import com.quanotro.mrm.server.TaskNotificationManager;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.server.SearchResultManager;

/**
 * This is a class that will stop both server and lifecycle (SAM) services that were started when server was initially
 * deployed in the server.
 *
 */
public class UndeployServices  {

    /**
     * The lifecycle manager is torn down first, then the daemons and monitors, and only after them
     * the server cache and the SDO helper context service.
     */
    public void stopServices() {
        SAManager.getInstance().destroy();
        TaskAssignmentManager.getInstance().stopDaemon();
        TaskNotificationManager.getInstance().stopDaemon();
        ClockManager.getInstance().stopClock();
        DataChangeMessengerBase.getInstance().stopMonitoring();
        SearchResultManager.getInstance().stopMonitoring();
        LicenseManager.getInstance().stopMonitoring();
        DBLogFileRollingManager.getInstance().stopMonitoring();
        RepositoryChangeMonitor.stopMonitoring();
        SequenceManager.stopDaemon();
        CleanseServerOnlinePollerManager.getInstance().stopDaemon();
        StrpCleanupProcess.getInstance().stop();
        Initialization.getInstance().getLogManager().stopMonitoring();
        ServerCache.destroyServerCache();
        HelperContextFactory.stopSdoContextFactoryService();
    }
    
}
