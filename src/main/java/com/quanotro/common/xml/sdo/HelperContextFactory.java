package com.quanotro.common.xml.sdo;

import com.quanotro.common.xml.XmlSchema;
import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.common.xml.XmlSchemaProvider;
import com.quanotro.common.xml.dom.DOMUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.eclipse.persistence.sdo.helper.SDOTypeHelper;
import org.w3c.dom.Element;

/**
 * Keeps one SDO helper context per id, e.g. per ORS, built from the schemas of an
 * {@link XmlSchemaProvider}. A context is reused while the provider reports the version it was
 * built for, and built again when the version changes. A provider that names types to redefine
 * ({@link XmlSchemaProvider#deleted()}) updates the existing context in place instead. Loads run
 * on a service that {@link #getHelperContextFactory()} starts and
 * {@link #stopSdoContextFactoryService()} stops.
 */
public final class HelperContextFactory {

    private static final Logger LOG = Logger.getLogger(HelperContextFactory.class);

    private static final String SDO_JAVA_URI = "commonj.sdo/java";

    private static final String SDO_JAVA_PACKAGE = "package";

    /**
     * Read and replaced only inside the synchronized static methods, which all lock the class.
     */
    private static HelperContextFactory instance;

    private final ExecutorService executor;

    /**
     * Concurrent because getCurrentContext reads it without holding the per-id lock.
     */
    private final Map<String, LoadedContext> contexts = new ConcurrentHashMap<String, LoadedContext>();

    /**
     * Lock objects per id, so that loads for one id run one at a time while other ids go on.
     */
    private final Map<String, Object> locks = new ConcurrentHashMap<String, Object>();

    private HelperContextFactory() {
        final AtomicInteger threadCount = new AtomicInteger();
        // The cached pool adds a thread for each load that runs at the same time. The threads are
        // daemons, so a pending load never keeps the JVM alive.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "sdo-context-factory-" + threadCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Returns the factory, starting its load service on first use or after it was stopped.
     *
     * @return the factory
     */
    public static synchronized HelperContextFactory getHelperContextFactory() {
        if (instance == null) {
            instance = new HelperContextFactory();
            LOG.info("SDO context factory service started.");
        }
        return instance;
    }

    /**
     * Stops the load service and drops the loaded contexts; loads still running are interrupted.
     */
    public static synchronized void stopSdoContextFactoryService() {
        if (instance != null) {
            // After a stop, the next getHelperContextFactory call builds a new instance with a new
            // executor and empty maps. Loads still running on the old executor are interrupted.
            instance.executor.shutdownNow();
            instance.contexts.clear();
            instance.locks.clear();
            instance = null;
            LOG.info("SDO context factory service stopped.");
        }
    }

    /**
     * Returns the helper context for an id, built or updated from the provider's schemas when it
     * is missing or older than the provider's version.
     *
     * @param id the id of the context, e.g. the ORS id
     * @param provider the source of the schemas
     * @return the helper context
     * @throws E when the provider can not supply its schemas
     */
    public static <E extends Exception> SDOHelperContext getHelperContextReloadIfNeeded(String id,
            XmlSchemaProvider<E> provider) throws E {
        return getHelperContextFactory().getContext(id, provider);
    }

    /**
     * Like {@link #getHelperContextReloadIfNeeded(String, XmlSchemaProvider)}, but a context that
     * has to be built is built on the factory's service. A current context is returned as a
     * completed future. A failure of the provider or of the load is reported by the future.
     *
     * @param id the id of the context, e.g. the ORS id
     * @param provider the source of the schemas
     * @return the future helper context
     */
    public static <E extends Exception> Future<SDOHelperContext> getHelperContextReloadIfNeededAsync(
            final String id, final XmlSchemaProvider<E> provider) {
        final HelperContextFactory factory = getHelperContextFactory();
        try {
            // Fast path without the id's lock. A context that is current is returned at once,
            // without a thread hop.
            SDOHelperContext current = factory.getCurrentContext(id, provider);
            if (current != null) {
                return CompletableFuture.completedFuture(current);
            }
        } catch (Exception e) {
            CompletableFuture<SDOHelperContext> failed = new CompletableFuture<SDOHelperContext>();
            failed.completeExceptionally(e);
            return failed;
        }
        return factory.executor.submit(() -> factory.getContext(id, provider));
    }

    /**
     * Returns the loaded context when the provider does not require a reload, else null.
     */
    private <E extends Exception> SDOHelperContext getCurrentContext(String id, XmlSchemaProvider<E> provider)
            throws E {
        LoadedContext loaded = contexts.get(id);
        if (loaded == null) {
            return null;
        }
        // A lazy provider accepts any loaded context whatever its version. StringUtils.equals
        // treats two null versions as equal.
        if (provider.isLazy() || StringUtils.equals(loaded.version, provider.getSchemasVersion())) {
            return loaded.context;
        }
        return null;
    }

    private <E extends Exception> SDOHelperContext getContext(String id, XmlSchemaProvider<E> provider) throws E {
        // One lock object per id. Entries are removed only by stopSdoContextFactoryService.
        Object lock = locks.computeIfAbsent(id, key -> new Object());
        synchronized (lock) {
            // Checked again under the lock. A thread that waited while another loaded the same
            // version gets that context instead of loading it twice.
            SDOHelperContext current = getCurrentContext(id, provider);
            if (current != null) {
                return current;
            }
            String version = provider.getSchemasVersion();
            Collection<QName> deleted = provider.deleted();
            XmlSchemaList schemaList = provider.getSchemas();
            List<XmlSchema> schemas = schemaList.getSchemas();
            if (provider.onlyStaticTypes()) {
                schemas = getStaticSchemas(schemas);
            }

            long start = System.currentTimeMillis();
            LoadedContext loaded = contexts.get(id);
            SDOHelperContext context;
            // A partial update needs both an existing context and a non-empty deleted list;
            // otherwise a new context is loaded in full. A partial update changes the context that
            // running requests already hold.
            if (loaded != null && deleted != null && !deleted.isEmpty()) {
                // Partial update: the named types are dropped and defined again from the schemas,
                // every other type of the context stays as it is.
                context = loaded.context;
                SDOTypeHelper typeHelper = (SDOTypeHelper) context.getTypeHelper();
                for (QName typeName : deleted) {
                    // Removing a type from the map lets the loader define it again from the
                    // schemas. Without the removal, the existing definition would be kept.
                    typeHelper.getTypesHashMap().remove(typeName);
                }
                new XmlSchemaLoader(context).loadSchemas(schemas);
                LOG.info("SDO types of '" + id + "' updated to schema version " + version + ", " + deleted.size()
                        + " types redefined in " + (System.currentTimeMillis() - start) + "ms.");
            } else {
                // Full load into a new context, so requests still running keep the old one intact.
                context = new SDOHelperContext(id);
                new XmlSchemaLoader(context).loadSchemas(schemas);
                LOG.info("SDO types of '" + id + "' loaded for schema version " + version + " in "
                        + (System.currentTimeMillis() - start) + "ms.");
            }
            // Stored on the context itself, so SDOTypeVersion can read it from any holder of the
            // context.
            new SDOTypeVersion(context).setVersion(version);
            // A fully loaded new context is published only after its types are loaded. Readers of
            // the map therefore see either the old context or the complete new one.
            contexts.put(id, new LoadedContext(context, version));
            return context;
        }
    }

    /**
     * Keeps the schemas that define static types: those whose root element names the Java
     * package of their generated classes in the "commonj.sdo/java" namespace.
     */
    private static List<XmlSchema> getStaticSchemas(List<XmlSchema> schemas) {
        List<XmlSchema> staticSchemas = new ArrayList<XmlSchema>();
        for (XmlSchema schema : schemas) {
            // Schemas that are null or have blank XSD text are dropped rather than parsed.
            if (schema == null || StringUtils.isBlank(schema.getXsd())) {
                continue;
            }
            Element root = DOMUtil.createDocument(schema.getXsd(), false, true).getDocumentElement();
            // Kept when the schema root carries a "package" attribute in the "commonj.sdo/java"
            // namespace, whatever prefix that namespace is bound to.
            if (root.hasAttributeNS(SDO_JAVA_URI, SDO_JAVA_PACKAGE)) {
                staticSchemas.add(schema);
            }
        }
        return staticSchemas;
    }

    /**
     * A loaded context with the schema version it was loaded for.
     */
    private static final class LoadedContext {

        private final SDOHelperContext context;

        private final String version;

        LoadedContext(SDOHelperContext context, String version) {
            this.context = context;
            this.version = version;
        }
    }
}
