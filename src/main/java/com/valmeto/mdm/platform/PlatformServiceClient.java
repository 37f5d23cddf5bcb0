package com.valmeto.mdm.platform;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.apache.log4j.Logger;

/**
 * Client side of the data integration platform: finds the {@link PlatformService} installed with
 * the platform's integration module, declared as a service
 * (META-INF/services/com.valmeto.mdm.platform.PlatformService).
 */
public class PlatformServiceClient {

    private static final Logger LOG = Logger.getLogger(PlatformServiceClient.class);

    /**
     * Returns the installed platform service.
     *
     * @return the platform service
     * @throws IllegalStateException if no platform integration module is installed
     */
    public PlatformService getPlatformService() {
        // A new loader on each call finds and instantiates the provider again.
        // ServiceLoader.load(Class) searches the thread context class loader.
        Iterator<PlatformService> services = ServiceLoader.load(PlatformService.class).iterator();
        if (!services.hasNext()) {
            throw new IllegalStateException("No platform service is installed");
        }
        // With several providers installed, only the first found is used.
        PlatformService service = services.next();
        LOG.debug("Platform service: " + service.getClass().getName());
        return service;
    }
}
