/*
 * Wraps the shared ServerCache for one cache type, component and database id, so callers pass only
 * byte-array keys, which are Base64-encoded into strings. get and both put methods catch and log
 * every Throwable, so a failing cache looks like a miss or a false return; remove lets failures
 * reach the caller. computeIfAbsent builds a read-through lookup on top of get and autonomousPut.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.util.base64.Base64;

import java.io.Serializable;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class CacheHelper<T extends Serializable> {

    public enum ComponentName {
        BE_METADATA("beMetadata"), BE_HIERARCHY_METADATA("beHierarchyMetadata"), BE_GRAPH_DATA("beGraphData"), BE_FIELD_META("beFieldMeta"), BE_NODE("beNode"), BE_GRAPH_SEARCH_JOB("beGraphSearchJob");

        private final String name;

        ComponentName(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final Logger LOG = Logger.getLogger(CacheHelper.class);

    private final ServerCache.CacheType cacheType;
    private final String componentName;
    private final String dbId;
    /**
     * The default provider calls ServerCache.getServerCache() afresh for every operation;
     * setProvider, visible only within the package, replaces it with another source.
     */
    private CacheProvider provider = new CacheProvider();

    public CacheHelper(ServerCache.CacheType cacheType, ComponentName componentName, String dbId) {
        this.cacheType = cacheType;
        this.componentName = componentName.name();
        this.dbId = dbId;
    }

    void setProvider(CacheProvider provider) {
        this.provider = provider;
    }

    /**
     * On a hit the supplier is not called. A null from the supplier is returned but not stored, so
     * the next call for the same key runs the supplier again; a failed store is only logged.
     */
    public T computeIfAbsent(byte[] key, Supplier<T> supplier) {
        Optional<T> fromCache = get(key);
        if (fromCache.isPresent()) {
            return fromCache.get();
        }
        T value = supplier.get();
        if (value != null) {
            autonomousPut(key, value);
        }
        return value;
    }

    public Optional<T> get(byte[] key) {
        T value = null;
        try {
            value = (T) (getServerCache().get(cacheType, componentName, dbId, prepareKey(key)));
        } catch (Throwable t) {
            LOG.error("Cache operation failed", t);
        }
        return Optional.ofNullable(value);
    }

    public boolean autonomousPut(byte[] key, T value) {
        try {
            getServerCache().autonomousPut(cacheType, componentName, dbId, prepareKey(key), value);
            return true;
        } catch (Throwable t) {
            LOG.error("Cache operation failed", t);
            return false;
        }
    }

    public boolean put(byte[] key, T value) {
        try {
            getServerCache().put(cacheType, componentName, dbId, prepareKey(key), value);
            return true;
        } catch (Throwable t) {
            LOG.error("Cache operation failed", t);
            return false;
        }
    }

    ServerCache getServerCache() {
        return provider.getCache();
    }

    /**
     * Equal byte arrays always give the same string, so get, put and remove on equal keys address
     * one entry.
     */
    public String prepareKey(byte[] key) {
        return Base64.encodeBytes(key, 8);
    }

    public static class CacheProvider {
        public ServerCache getCache() {
            return ServerCache.getServerCache();
        }
    }

    public boolean isEnabled() {
        getServerCache();
        return ServerCache.isCacheEnabled(cacheType, dbId);
    }

    public void remove(byte[] key) {
        getServerCache().remove(cacheType, componentName, dbId, prepareKey(key));
    }

}
