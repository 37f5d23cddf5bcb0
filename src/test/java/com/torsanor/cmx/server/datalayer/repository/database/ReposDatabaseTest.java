/*
 * Both tests start the test databases and initialize the server. The first looks up the ORS by
 * schema name in upper and lower case, and by its id in lower case, expecting the same database
 * each time. The second stores a release number with a two-digit minor part, drops the cached
 * version check and expects validation to pass. A finally block restores '10.4' and drops the
 * cache again.
 */
package com.torsanor.cmx.server.datalayer.repository.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.ServerCache.CacheType;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The master's lookup of a registered database by id finds the seeded ORS by its schema name,
 * whatever the case it is spelled in, as it does by its id.
 */
class ReposDatabaseTest {

    @Test
    void orsIsFoundBySchemaNameInAnyCase() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();

        // The id found by schema name is the reference for both lookups below.
        String id = ReposDatabase.getDatabaseById("CMX_ORS").getDatabaseId();

        assertEquals(id, ReposDatabase.getDatabaseById("cmx_ors").getDatabaseId());
        assertEquals("CMX_ORS", ReposDatabase.getDatabaseById(id.toLowerCase()).getSchemaName());
    }

    @Test
    void releaseWithMoreDigitsThanTheMinimumIsSupported() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        ReposDatabase ors = ReposDatabase.getDatabaseById(TestDatabases.ORS);

        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement update = db.createStatement()) {
            // Compared as text, '10.10' sorts before '10.4'; compared number by number, 10 is
            // above 4.
            update.executeUpdate("UPDATE C_REPOS_DB_RELEASE SET RELEASE_BUILD_NO = '10.10'");
            try {
                // Drops the cached validation entry for this database, so the check below is made
                // afresh rather than answered from the cache.
                ServerCache.getServerCache().remove(CacheType.ALWAYS_ENABLE,
                        ReposDatabase.VALIDATE_DATABASE_VERSION, ors.getConnection(), ors.getDatabaseId());
                ors.validateDatabaseAgainstMinimumVersion();
            } finally {
                // Restores the release number and drops the cache entry again, so later tests see
                // the seeded state.
                update.executeUpdate("UPDATE C_REPOS_DB_RELEASE SET RELEASE_BUILD_NO = '10.4'");
                ServerCache.getServerCache().remove(CacheType.ALWAYS_ENABLE,
                        ReposDatabase.VALIDATE_DATABASE_VERSION, ors.getConnection(), ors.getDatabaseId());
            }
        }
    }
}
