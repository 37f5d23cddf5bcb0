package com.torsanor.cmx.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.TestDatabases;

import org.junit.jupiter.api.Test;

/**
 * The server cache of a node that first hears of a database when it is told to enable or disable
 * its caching, as a process server is told by the hub; a repository read again while a write lock
 * holds the caching off leaves it off.
 */
class ServerCacheTest {

    @Test
    void aDatabaseFirstSeenWhenItsCachingIsSwitchedHasItsCaches() throws Exception {
        TestDatabases.start();
        // Both calls start things only once per JVM, so repeating them in each test costs little.
        Initialization.performInitializationWithMonitoring();
        ServerCache cache = ServerCache.getServerCache();
        // This id is registered nowhere; disabling and then enabling its caching is the first the
        // cache hears of it.
        cache.disableCache("ors_told_to_disable");
        cache.enableCache("ors_told_to_disable");

        // A lookup for that database finds nothing rather than failing.
        assertNull(cache.get(ServerCache.CacheType.ALWAYS_ENABLE, "RepositoryLoader", "ors_told_to_disable", "key", false));
    }

    @Test
    void aRepositoryReadAgainLeavesTheCachingAsTheWriteLockSetIt() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        ServerCache cache = ServerCache.getServerCache();
        cache.disableCache("ors_under_write_lock");
        // Reading the repository again must not undo the state that the disable or enable before
        // it set.
        cache.brainWashCache("ors_under_write_lock");
        assertFalse(ServerCache.isCacheEnabled(ServerCache.CacheType.DISABLE_WHEN_LOCK, "ors_under_write_lock"));

        cache.enableCache("ors_under_write_lock");
        cache.brainWashCache("ors_under_write_lock");
        assertTrue(ServerCache.isCacheEnabled(ServerCache.CacheType.DISABLE_WHEN_LOCK, "ors_under_write_lock"));
    }
}
