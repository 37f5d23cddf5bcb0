/*
 * Binds the cleanse daemon bean into the in-memory JNDI and fetches it back through the hub's
 * lookup factory by bean name. The test first shows that registering a process server is refused
 * without a write lock. It then takes the lock through the lock handler, flags the connection as
 * holding it, adds and deletes a server on port 8181, and counts the servers on that port after
 * each step.
 */
package com.torsanor.cmx.server.admin.cleanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import javax.ejb.Stateless;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Registers a process server in the ORS through the bean the environment report looks up.
 */
class AdminCleanseDaemonBeanTest {

    /**
     * One ORS connection, with admin as its connected user, is set up before the tests and shared
     * by them.
     */
    private static ConnectionData ors;

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        ors = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        ors.setConnectedUser(ReposUser.getUser("admin"));
        InMemoryJndi.bind("java:app/quanotro-ejb/" + AdminCleanseDaemonBean.class.getAnnotation(Stateless.class).name()
                + "!" + AdminCleanseDaemon.class.getName(), new AdminCleanseDaemonBean());
    }

    @Test
    void registersAProcessServerUnderTheWriteLock() throws Exception {
        AdminCleanseDaemon daemons = LocalEjbLookupFactory.getEjbLookup().lookup("AdminCleanseDaemonBean",
                AdminCleanseDaemon.class);
        ReposCleanseMatchServer server = ReposCleanseMatchServer.createCleanseMatchServer("127.0.0.1", 8181);
        // Without the write lock the commit is refused with an AccessException.
        assertThrows(AccessException.class, () -> daemons.commitCleanseDaemon(ors, server));

        ServerLockHandler lock = new ServerLockHandler();
        // A null result means the lock was granted; when another console holds it, holder
        // information comes back instead.
        assertNull(lock.acquireLock(ors, "127.0.0.1", "AdminCleanseDaemonBeanTest", 600000L));
        // The connection's own write-lock flag is set separately from the lock just taken.
        ors.setHasWriteLock(true);
        try {
            daemons.commitCleanseDaemon(ors, server);
            assertEquals(1, countOnPort(daemons, 8181));
            daemons.deleteCleanseDaemon(ors, server);
            assertEquals(0, countOnPort(daemons, 8181));
        } finally {
            ors.setHasWriteLock(false);
            lock.releaseLock(ors, "127.0.0.1", "AdminCleanseDaemonBeanTest");
        }
    }

    private static long countOnPort(AdminCleanseDaemon daemons, int port) throws Exception {
        // Counting only the servers on the given port keeps the counts unaffected by any other
        // servers registered in the ORS.
        List<ReposCleanseMatchServer> servers = (List<ReposCleanseMatchServer>) daemons.getAllCleanseDaemons(ors).getResultData();
        return servers.stream().filter(s -> s.getServerPort() == port).count();
    }
}
