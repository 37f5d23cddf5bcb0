/*
 * Rebuilds the per-database SIF services and Castor mappings from generated jars stored as
 * configuration blobs. initialize() first tears down every service but the default one. It then
 * reads the generated configs of each reachable non-master database, writes their server jars to
 * temporary files and splits them into JMS event jars and service jars. Each group gets its own
 * class loader: service configs add a Castor mapping and register a web service, while JMS configs
 * add a mapping to the JMS Castor instance. Failures are logged per database and per config so one
 * bad entry does not stop the rest.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigBlobsDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.torsanor.cmx.server.messaging.DataChangeMessengerTypeEnum;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.sif.axis.SifAxisManager;
import com.quanotro.sif.axis.SifRequestHandler;
import com.quanotro.sif.message.CastorUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.ClassUtils;
import org.apache.log4j.Logger;

/**
 * Deploys the ORS-specific SIF objects and services from the generated jars stored in each ORS
 */
public class SifOrsDeployment {
    
    private static final Logger log = Logger.getLogger(SifOrsDeployment.class);
    
    /**
     * Eagerly created single instance; initialize is synchronized on it so two redeployments
     * cannot interleave.
     */
    private static SifOrsDeployment instance = new SifOrsDeployment();
    
    
    public static SifOrsDeployment getInstance() {
        return instance;
    }
    
    public synchronized void initialize() {
        try {
            log.debug("initialize");
            undeploy();
            
            List serverJmsJarUrls = new ArrayList();
            List serverSifJarUrls = new ArrayList();
            Map configs = new HashMap();
            for (Iterator dbIter = ReposDatabase.getAllDatabases().values().iterator(); dbIter.hasNext();) {
                ReposDatabase database = (ReposDatabase) dbIter.next();
                log.debug("initialize: " + database.getDatabaseId());
                try {
                    if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                        ConnectionData conn = database.getConnection();
                        
                        // The returned connection is used for the data access below and is also
                        // the one stored per config for the later registration.
                        conn = ReposUser.createBogusUserIfUserEmpty(conn);
                        
                        DataAccessManager dam = new DataAccessManager(conn);
                        List orsConfigs = dam.loadDataObjects(DataObjectType.SIF_ORS_CONFIG_BLOBS);
                        for (Iterator iter = orsConfigs.iterator(); iter.hasNext();) {
                            ReposSifOrsConfigBlobsDataObject config = (ReposSifOrsConfigBlobsDataObject) iter.next();
                            if (config != null && config.getGeneratedIndicator()) {
                                if (config.getGeneratedObjectType().equalsIgnoreCase("JMS_EVENT")) {
                                    // JMS jars get temp files ending in jms.jar and all other
                                    // generated types get ones ending in .jar. Only configs with
                                    // the generated indicator set are collected, each mapped to
                                    // the connection it came from.
                                    serverJmsJarUrls.add(IOUtil.createTempFileDeleteOnExit(config.getServerJar(), "jms.jar").toURL());
                                } else {
                                    serverSifJarUrls.add(IOUtil.createTempFileDeleteOnExit(config.getServerJar(), ".jar").toURL());
                                }
                                configs.put(config, conn);
                            }
                        }
                    }
                } catch (Exception e) {
                    log.warn("SIF APIs could not be deployed for " + database.getDatabaseId());
                    log.debug("Error stack for SIF deployment", e);
                }
            }
            
            ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
            log.debug("oldCl: " + oldCl);
            
            // Both loaders are created before setClassLoader runs, so each has the original
            // context loader as its parent rather than the service loader.
            URLClassLoader jmsCl = new URLClassLoader((URL[]) serverJmsJarUrls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
            URLClassLoader sifCl = new URLClassLoader((URL[]) serverSifJarUrls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
            setClassLoader(sifCl);
            try {
                // configs is a HashMap, so configs are processed in no guaranteed order.
                for (Iterator iter = configs.keySet().iterator(); iter.hasNext();) {
                    ReposSifOrsConfigBlobsDataObject config = (ReposSifOrsConfigBlobsDataObject) iter.next();
                    try {
                        if (config.getGeneratedObjectType().equalsIgnoreCase("JMS_EVENT")) {
                            CastorUtil.getJMSInstance().setClassLoader(jmsCl);
                            // The mapping name joins the type, the previous Java name and a fixed
                            // suffix, so type JMS_EVENT and name Foo give
                            // JMS_EVENT-Foo-castor-mapping.xml.
                            CastorUtil.getJMSInstance().addMapping(config.getGeneratedObjectType() + "-"
                                    + config.getPreviousJavaName() + "-castor-mapping.xml", config.getMappingFile());
                        } else {
                            CastorUtil.getInstance().addMapping(config.getGeneratedObjectType() + "-"
                                    + config.getPreviousJavaName() + "-castor-mapping.xml", config.getMappingFile());
                            // The database id is used only in error messages; the service class
                            // itself comes from the shared service class loader.
                            register(config.getPreviousJavaName(), sifCl, ((ConnectionData) configs.get(config)).getDatabaseId());
                        }
                    } catch (Exception e) {
                        log.warn("SIF ORS-Specific Object could not be deployed for " + config.getLogicalName() + ", type=" + config.getGeneratedObjectType());
                        log.debug("Error stack for SIF deployment", e);
                    }
                }
            } finally {
                // Restoring the caller's context loader and re-enabling JMS Castor runs even if
                // the loop throws, undoing the disable done in undeploy.
                Thread.currentThread().setContextClassLoader(oldCl);
                CastorUtil.getJMSInstance().enable();
            }
        } catch (Exception e) {
            log.warn("SIF ORS-Specific Deployment failed and may not be installed properly.", e);
        }
    }
    
    private void undeploy() {
        CastorUtil.getJMSInstance().disabled();
        // The names are copied because services are removed from the registry while this loop
        // runs.
        List serviceNames = new ArrayList(ServiceRegistration.getServiceNames());
        for (Iterator iter = serviceNames.iterator(); iter.hasNext();) {
            String serviceName = (String) iter.next();
            if (! ServiceRegistration.getDefaultService().getServiceName().equals(serviceName)) {
                try {
                    // Services are only removed and undeployed when the data change messenger is
                    // not a worker. On a worker node the registrations stay and only the Castor
                    // mappings below are reset.
                    if (! DataChangeMessengerBase.getInstance().getType().equals(DataChangeMessengerTypeEnum.worker)) {
                        ServiceRegistration.removeService(serviceName);
                        SifAxisManager.getInstance().undeployService(serviceName);
                    }
                } catch (RuntimeException e) {
                    log.error("Failed to undeploy SIF ORS-Specific web service: " + serviceName, e);
                }
            }
        }
        CastorUtil.getInstance().resetMapping();
        CastorUtil.getJMSInstance().resetMapping();
    }
    
    private void setClassLoader(ClassLoader cl) {
        // The same loader is installed on the current thread, the SIF request handler and the main
        // Castor instance so generated classes resolve the same way in each.
        Thread.currentThread().setContextClassLoader(cl);
        SifRequestHandler.setClassLoader(cl);
        CastorUtil.getInstance().setClassLoader(cl);
    }
    
    private void register(String name, ClassLoader cl, String databaseId) {
        try {
            // The generated service class must be com.quanotro.sif.server.<name>Service with a
            // static initialize() that returns its ServiceRegistration.
            Class wsClass = cl.loadClass("com.quanotro.sif.server." + name + "Service");
            ClassUtils.setClassLoader(wsClass.getName(), cl);
            Method init = wsClass.getDeclaredMethod("initialize");
            // Invoking with a null target works because initialize is static; for name Foo this
            // calls FooService.initialize().
            ServiceRegistration serviceReg = (ServiceRegistration) init.invoke(null, (Object[]) null);
            SifAxisManager.getInstance().deployService(serviceReg);
            log.info("Registered APIs for " + name);
        } catch (Throwable e) {
            log.warn("SIF ORS-Specific Service failed to deploy " + name + " from database" + databaseId, e);
            // Any failure, including linkage errors from the jar, is logged and rethrown as a
            // SipRuntimeException for the per-config handler in initialize.
            throw SipRuntimeException.createNotExternalized("SIF ORS-Specific Service failed to deploy " + name + " from database " + databaseId, e.getMessage(), e);
        }
    }
    
}
