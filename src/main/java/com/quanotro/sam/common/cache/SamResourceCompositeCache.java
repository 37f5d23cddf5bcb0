/*
 * Registers the five SAM hierarchy, privilege and user-role managers as listeners on the shared
 * ClockManager, all at one configured interval, so each is alarmed periodically. refresh forces an
 * immediate alarm on each, outside the clock schedule. One eager instance is shared through
 * getInstance.
 */
package com.quanotro.sam.common.cache;

import com.torsanor.cmx.server.InitializationException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.clock.ClockManager;
import com.quanotro.sam.authz.SamPrivilegesManager;
import com.quanotro.sam.hierarchy.SamResourceHierarchyManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

import org.apache.log4j.Logger;

/**
 *  This class manages register of different SAM caches and updating them on scheduler change
 * 
  */
public class SamResourceCompositeCache {
    private static final Logger LOG = Logger.getLogger(SamResourceCompositeCache.class);
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static SamResourceCompositeCache instance = new SamResourceCompositeCache();

    public static SamResourceCompositeCache getInstance() {
        return instance;
    }

    private SamResourceCompositeCache() {
    }

    public void initialize() throws InitializationException {
        try {
            // initialize per resource
            SamUserHierarchyManager userHierarchyManager = SamUserHierarchyManager.getInstance();
            SamRoleHierarchyManager roleHierarchyManager = SamRoleHierarchyManager.getInstance();
            SamResourceHierarchyManager resourceHierarchyManager = SamResourceHierarchyManager.getInstance();
            SamPrivilegesManager privilegesManager = SamPrivilegesManager.getInstance();
            SamUserRoleManager userRoleManager = SamUserRoleManager.getInstance();

            // Read from the application properties, defaulting to 5; the unit is whatever
            // ClockManager uses for this argument.
            int refresh_interval = AppProperties.getInstance()
                    .getIntProperty("cmx.server.sam.cache.resources.refresh_interval", 5);
            LOG.info("Init SAM_RESOURCE_CACHE_REFRESH_INTERVAL to " + refresh_interval);

            // Each listener is registered under a fixed name, all with the same interval.
            ClockManager.getInstance().addListener("UserHierarchyManager", userHierarchyManager,
                    refresh_interval);
            ClockManager.getInstance().addListener("RoleHierarchyManager", roleHierarchyManager,
                    refresh_interval);
            ClockManager.getInstance().addListener("ResourceHierarchyManager",
                    resourceHierarchyManager, refresh_interval);
            ClockManager.getInstance().addListener("PrivilegesManager", privilegesManager,
                    refresh_interval);
            ClockManager.getInstance().addListener("UserRoleManager", userRoleManager,
                    refresh_interval);
        } catch (Exception e) {
            // Any exception wraps into InitializationException; listeners added before the failure
            // remain registered.
            throw new InitializationException(e, "Failed to initialize system timer");
        }
    }

    /**
     * Runs each manager's alarm in turn on the calling thread, and the call returns only after all
     * five have finished.
     */
    public void refresh() {
        SamUserHierarchyManager.getInstance().alarm();
        SamRoleHierarchyManager.getInstance().alarm();
        SamResourceHierarchyManager.getInstance().alarm();
        SamPrivilegesManager.getInstance().alarm();
        SamUserRoleManager.getInstance().alarm();
    }
}
