/*
 * Keeps a static, process-wide map from service name to the registration holding that service's
 * class name and namespace. Constructing an instance registers it under its name unless the name
 * is taken, so registering happens as a side effect of construction. Static methods look up, list
 * and remove entries. A default entry is created when the class initializes and cannot be removed.
 */
package com.quanotro.sif.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Registration class that 
 * knows classes that handle service requests
 *   
 */  
public class ServiceRegistration {

    private static final Logger log = Logger.getLogger(ServiceRegistration.class);
    
    /**
     * Must be declared before defaultService. Static initializers run in textual order, and the
     * default's constructor logs and puts itself into this map, so log and services have to exist
     * first.
     */
    private static Map services = new HashMap();
    
    private static ServiceRegistration defaultService = 
        new ServiceRegistration("SifService", "com.quanotro.sif.server.RequestService", "urn:sif.quanotro.com");
    
    private String serviceName;
    private String serviceClass;
    private String namespace;
    
    // -------------------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------------------
    
    public ServiceRegistration(String serviceName, String serviceClass, String namespace) {
        this.serviceName = serviceName;
        this.serviceClass = serviceClass;
        this.namespace = namespace;
        
        // On a duplicate name the first registration stays. For example, constructing a second
        // "SifService" only logs an error, and getService still returns the default.
        if (services.get(serviceName) == null) {
            services.put(serviceName, this);
            log.debug("Service registered: " + this);
        } else {
            log.error("Service is already registered: " + serviceName);
        }
    }

    // -------------------------------------------------------------------------------------
    // Getters / toString
    // -------------------------------------------------------------------------------------
    
    public String getServiceName() {
        return serviceName;
    }

    public String getServiceClass() {
        return serviceClass;
    }
    
    public String getNamespace() {
        return namespace;
    }

    public String toString() {
        return "{" + super.toString() + " " + serviceName + " " + namespace + " " + serviceClass + "}";
    }
    
    // -------------------------------------------------------------------------------------
    // Static methods
    // -------------------------------------------------------------------------------------
    
    public static ServiceRegistration getDefaultService() {
        return defaultService;
    }
    
    public static ServiceRegistration getService(String serviceName) {
        return (ServiceRegistration) services.get(serviceName);
    }
    
    public static void removeService(String serviceName) {
        ServiceRegistration sr = getService(serviceName);
        if (sr == null) {
            log.error("Service does not exist: " + serviceName);
        } else {
            // equals is not overridden in this class, so this compares identity with the default
            // instance.
            if (sr.equals(getDefaultService())) {
                log.error("The default service can not be removed.");
            } else {
                services.remove(serviceName);
            }
        }
    }
    
    public static Set getServiceNames() {
        // Returns the map's live key view, so it reflects later registrations and removals.
        return services.keySet();
    }
}
