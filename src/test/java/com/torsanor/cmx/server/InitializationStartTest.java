package com.torsanor.cmx.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

/**
 * The hub's start, Initialization.performInitializationWithMonitoring(), on the seeded master and
 * ORS found through the data sources the code looks up. The start happens once per JVM, so its
 * daemons are left running for the other tests of the JVM.
 */
class InitializationStartTest {

    /** What the stand-in and H2 say of a missing table, column or procedure. */
    private static final Pattern MISSING = Pattern.compile(
            "ORA-00942|ORA-00904|ORA-06550|(Table|Column|Function|Schema) \"[^\"]+\" not found");

    @Test
    void startLoadsTheMasterAndTheOrsRepositoryWithNothingMissing() throws Exception {
        // The start happens once per JVM, so the daemons it leaves running serve every later test.
        TestDatabases.start();
        List<String> missing = new ArrayList<String>();
        // The start configures log4j's root from cmx.home; a logger above the code's own classes
        // keeps what they log at WARN and above.
        AppenderSkeleton recorder = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                StringBuilder text = new StringBuilder(event.getRenderedMessage());
                // Walks the whole cause chain, so a missing table reported only by a wrapped cause
                // still counts.
                for (Throwable t = event.getThrowableInformation() == null ? null
                        : event.getThrowableInformation().getThrowable(); t != null; t = t.getCause()) {
                    text.append(' ').append(t);
                }
                if (MISSING.matcher(text).find()) {
                    missing.add(event.getLoggerName() + ": " + text);
                }
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }

            @Override
            public void close() {
            }
        };
        // Only warnings and errors are checked against MISSING; lower levels never reach append.
        recorder.setThreshold(Level.WARN);
        Logger.getLogger("com").addAppender(recorder);
        try {
            Initialization.performInitializationWithMonitoring();
        } finally {
            Logger.getLogger("com").removeAppender(recorder);
        }

        assertTrue(ReposDatabase.getMasterDatabase().isMasterDatabase());
        ReposDatabase ors = ReposDatabase.getDatabaseById(TestDatabases.ORS);
        assertNotNull(ors, "cmx_ors is registered in the master");
        // The master and the ORS are read straight from the registry; the loaded repository is
        // read from the server cache under the loader's component name and key.
        Object repository = ServerCache.getServerCache().get(ServerCache.CacheType.ALWAYS_ENABLE,
                RepositoryLoader.CACHE_COMPONENT_NAME, ReposUser.createBogusUserIfUserEmpty(ors.getConnection()),
                RepositoryLoader.CACHE_COMPONENT_KEY);
        assertNotNull(repository, "the repository of cmx_ors is loaded");
        // Compared with an empty list rather than isEmpty, so a failure prints every matched
        // message.
        assertEquals(new ArrayList<String>(), missing);
    }
}
