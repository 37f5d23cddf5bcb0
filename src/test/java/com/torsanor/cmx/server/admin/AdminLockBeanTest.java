package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The write lock on the repository of the seeded ORS, taken and released through the lock bean by
 * a console logged in through the login bean; while one console holds it strictly, another is
 * told who holds it.
 */
class AdminLockBeanTest {

    private final AdminLockBean bean = new AdminLockBean();

    @BeforeAll
    static void startHub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void writeLockIsTakenRefusedToOthersAndReleased() throws Exception {
        ConnectionData console = loginToOrs();
        // Two connections to the same ORS stand for two consoles, told apart by their console ids.
        ConnectionData otherConsole = loginToOrs();

        // Null means the lock was granted, and the bean sets the write-lock flag on the
        // connection.
        assertNull(bean.acquireLock(console, "127.0.0.1", "console-1", true));
        assertTrue(console.getHasWriteLock());
        assertTrue(bean.hasLock(console, "127.0.0.1", "console-1"));

        // When refused, the bean returns the holder's information instead of null and leaves the
        // caller's flag false.
        LockInformation holder = bean.acquireLock(otherConsole, "127.0.0.1", "console-2", true);
        assertEquals("console-1", holder.getConsoleId());
        assertFalse(otherConsole.getHasWriteLock());

        bean.releaseLock(console, "127.0.0.1", "console-1");
        assertFalse(console.getHasWriteLock());
        assertFalse(bean.hasLock(console, "127.0.0.1", "console-1"));
        // Once the lock is released, the other console can take it. It is released again so later
        // tests find the repository unlocked.
        assertNull(bean.acquireLock(otherConsole, "127.0.0.1", "console-2", true));
        bean.releaseLock(otherConsole, "127.0.0.1", "console-2");
    }

    /**
     * A connection to the ORS for the administrator logged in through the login bean.
     */
    private static ConnectionData loginToOrs() throws Exception {
        ConnectionData ors = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        // The ORS connection carries the user that logged in on the master.
        ors.setConnectedUser(new AdminLoginBean().loginUser("admin", TestDatabases.adminPassword()).getConnectedUser());
        return ors;
    }
}
