/*
 * Starts the shared test databases and the hub's monitored initialization once, binds a new master
 * bean under its application JNDI name and fetches it back through the local lookup factory. Both
 * tests then run on that one started state. The first checks that the master bean accepts either
 * the clear password or a hash of the stored password, and that it rejects either form when it is
 * wrong. The second checks that the ORS access bean lets the seeded admin in and refuses a user
 * built only in memory.
 */
package com.torsanor.cmx.server.masterejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.sam.PasswordHashAuthenticationUtilsImpl;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Logins through the master bean as the login module looks it up, and the ORS access check of the
 * ORS access bean, on the seeded master and ORS.
 */
class MasterEjbBeanTest {

    /**
     * Set once in hub() and shared by both tests; it stays null until that method has run.
     */
    private static MasterEjb masterEjb;

    @BeforeAll
    static void hub() throws Exception {
        // The databases start before the initialization that follows, which works against them.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        // Bound before the lookup below, so that the lookup has an entry under the module path
        // joined to the interface's fully qualified name.
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());
        masterEjb = LocalEjbLookupFactory.getEjbLookup().lookup("MasterEjb", MasterEjb.class);
    }


    @Test
    void passwordAndPasswordHashLogins() throws Exception {
        // A correct clear password returns the user object, and the user name is then checked on
        // it.
        ReposUser admin = masterEjb.validateIdentity("admin", TestDatabases.adminPassword());
        assertEquals("admin", admin.getUserName());
        // One appended character makes the password wrong, and the AccessException must carry
        // INCORRECT_PASSWORD rather than some other status.
        assertEquals(AccessStatus.INCORRECT_PASSWORD, assertThrows(AccessException.class,
                () -> masterEjb.validateIdentity("admin", TestDatabases.adminPassword() + "x")).getStatus());

        // a user-and-hash payload carries the hash of the password the user's session holds
        PasswordHashAuthenticationUtilsImpl hashes = new PasswordHashAuthenticationUtilsImpl();
        // The password held by the user returned above is hashed here, so this login passes only
        // if validateIdentity takes a hash in place of the clear password.
        assertEquals("admin", masterEjb.validateIdentity("admin", hashes.getHash(admin.getPassword())).getUserName());
        // A hash of the wrong password is refused with the same status as a wrong clear password.
        assertEquals(AccessStatus.INCORRECT_PASSWORD, assertThrows(AccessException.class,
                () -> masterEjb.validateIdentity("admin", hashes.getHash(TestDatabases.adminPassword() + "x"))).getStatus());
    }

    @Test
    void orsAccessNeedsTheOrsInTheUsersList() throws Exception {
        ReposDatabase ors = ReposDatabase.getDatabaseById(TestDatabases.ORS);
        // The same connection data serves both the allowed check and the refused one.
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(ors.getConnection());
        OrsAccessEjbBean orsAccess = new OrsAccessEjbBean();
        // There is no assertion here: the test passes this step only if the check for the seeded
        // admin throws nothing.
        orsAccess.checkUserAccess(conn, ReposUser.getUser("admin"));

        // A user made in memory from a data access object and never read from the master, so the
        // check is expected to fail with CANNOT_ACCESS_DATABASE.
        ReposUserDataAccessObject dao = new ReposUserDataAccessObject(DataObjectType.USER, "JDOE");
        dao.setUserName("jdoe");
        assertEquals(AccessStatus.CANNOT_ACCESS_DATABASE, assertThrows(AccessException.class,
                () -> orsAccess.checkUserAccess(conn, new ReposUser(dao))).getStatus());
    }
}
