/*
 * Starts the test databases and runs the server's initialization once for the class. It then
 * checks the admin login facade two ways: its password check for the admin user, and how it reads
 * the timeline granularity from the ORS release table before and after the column is set.
 */
package com.quanotro.server.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;

/**
 * The checks the administration tools make before they open, on the seeded master and ORS.
 */
class AdminLoginFacadeBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }


    @Test
    void passwordCheckAndTimelineGranularity() throws Exception {
        AdminLoginFacade facade = new AdminLoginFacadeBean();
        assertEquals(Boolean.TRUE, facade.authenticateUser("admin", TestDatabases.adminPassword()));
        assertEquals(Boolean.FALSE, facade.authenticateUser("admin", TestDatabases.adminPassword() + "x"));

        // While the column has not been set, the facade reports -1 for the seeded ORS.
        assertEquals(-1, facade.getTimelineGranularity(TestDatabases.ORS));
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement update = db.createStatement()) {
            // The UPDATE has no WHERE clause, so it sets the granularity on every row of the
            // release table.
            update.executeUpdate("UPDATE C_REPOS_DB_RELEASE SET TIMELINE_GRANULARITY = 4");
            assertEquals(4, facade.getTimelineGranularity(TestDatabases.ORS));
            // Puts the column back to NULL so that later tests on the same database see the -1
            // state again. This runs only if the check above passed.
            update.executeUpdate("UPDATE C_REPOS_DB_RELEASE SET TIMELINE_GRANULARITY = NULL");
        }
    }
}
