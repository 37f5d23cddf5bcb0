/*
 * Keeps this node's ServerCache state in step with cache entries changed on other nodes:
 * Infinispan calls modifyEntry for each entry modification, and when the key matches one of two
 * shared keys, the new value is handed to ServerCache to apply locally.
 */
package com.torsanor.cmx.server;

import java.util.Map;
import java.util.Set;

import org.infinispan.notifications.Listener;
import org.infinispan.notifications.cachelistener.annotation.CacheEntryModified;
import org.infinispan.notifications.cachelistener.event.CacheEntryModifiedEvent;

@Listener
public class RegionManagerCacheListener
{

    @SuppressWarnings("unchecked")
    @CacheEntryModified
    public void modifyEntry(CacheEntryModifiedEvent<String, Map> event)
    {
        // Only post-change events from another node pass, so local writes and the before-change
        // event are not applied again.
        if(!event.isOriginLocal() && !event.isPre()) {

            String key = event.getKey();
            Object data = event.getValue();

            String activeStatusMapKey = ServerCache.getCacheKey(ServerCache.CacheType.CMX_INTERNAL, ServerCache.masterDatabaseId, "ActiveStatusMap", ServerCache.KeyType.DATA_KEY, "ALL");
            String classLoadersUrlsKey = ServerCache.getCacheKey(ServerCache.CacheType.CMX_INTERNAL, ServerCache.masterDatabaseId, "ClassLoaderURLs", ServerCache.KeyType.DATA_KEY, "ALL");

            if(key.equals(activeStatusMapKey))
                ServerCache.synchActiveStatusMap((Map)data);
            else if(key.equals(classLoadersUrlsKey))
                ServerCache.synchCacheLoaderURLs((Set)data);
        }

    }

}
