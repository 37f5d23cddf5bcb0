/*
 * Starts the test databases and hub once, then drives the login bean with the seeded admin
 * account. The tests cover a password login, a login from a credential whose payload names a
 * registered MDM session, database listing, and user lookup by mask. A final test has the admin
 * create a user who may not create users but can change its own password. Every test logs in
 * afresh, and the user it creates stays in the shared databases after the run.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.sam.SecurityCredential;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.MDMSessionManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console's login bean on the seeded master: logging in, listing the registered databases,
 * and a user created by the administrator changing its own password.
 */
class AdminLoginBeanTest {

    /**
     * JUnit makes a new test instance per method by default, so each test gets its own bean.
     */
    private final AdminLoginBean bean = new AdminLoginBean();

    @BeforeAll
    static void startHub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void loginAcceptsOnlyTheRightPassword() throws Exception {
        // assertThrows returns the thrown exception, so its status can tell a wrong password apart
        // from other access failures.
        assertEquals(AccessStatus.INCORRECT_PASSWORD,
                assertThrows(AccessException.class, () -> bean.loginUser("admin", "not-the-password")).getStatus());

        ConnectionData conn = bean.loginUser("admin", TestDatabases.adminPassword());
        assertEquals("admin", conn.getConnectedUser().getUserName());
        // A plain login yields a connection to the master database, not to the ORS.
        assertTrue(conn.connectedToMasterDatabase());
    }

    @Test
    void loginTakesTheUserOfAnMdmSession() throws Exception {
        SecurityCredential admin = new SecurityCredential();
        admin.setUsername("admin");
        admin.setPassword(TestDatabases.adminPassword());
        MDMSessionManager sessions = ServerCache.getMDMSessionManager();
        sessions.registerSession("session21");
        // The admin's credential is stored on the session under the manager's own attribute key,
        // which the payload login below reads back.
        sessions.putSessionAttribute("session21", MDMSessionManager.SECURITY_CREDENTIALS_SESSION_ATTR, admin);

        SecurityCredential payload = new SecurityCredential();
        // The credential carries no user name or password, only a payload naming session21, so the
        // user must come from the session registered above.
        payload.setPayload("mdm.session.id|session21".getBytes(StandardCharsets.UTF_8));
        assertEquals("admin", bean.loginUser(payload).getConnectedUser().getUserName());
    }

    @Test
    void listsTheRegisteredDatabases() throws Exception {
        Map<String, ReposDatabase> databases = (Map<String, ReposDatabase>) bean
                .getAllDatabases(bean.loginUser("admin", TestDatabases.adminPassword())).getResultData();
        // Both flags are checked in one comparison; the ORS entry is read under its lower-cased id
        // while the master is read under the id as given.
        assertEquals(Map.of(TestDatabases.MASTER, true, TestDatabases.ORS, false),
                Map.of(TestDatabases.MASTER, databases.get(TestDatabases.MASTER).isMasterDatabase(),
                        TestDatabases.ORS, databases.get(TestDatabases.ORS.toLowerCase()).isMasterDatabase()));
    }

    @Test
    void findsUsersByAnUpperCaseNameMask() throws Exception {
        // The upper-case mask "ADM*" is expected to find the lower-case user "admin".
        List<ReposUser> users = (List<ReposUser>) bean
                .getUsers(bean.loginUser("admin", TestDatabases.adminPassword()), "ADM*").getResultData();
        assertTrue(users.stream().anyMatch(user -> "admin".equals(user.getUserName())));
    }

    @Test
    void createdUserChangesItsOwnPassword() throws Exception {
        ConnectionData admin = bean.loginUser("admin", TestDatabases.adminPassword());
        bean.commitUser(admin, ReposUser.createUser("jdoe21", "first-secret"));

        ConnectionData jdoe = bean.loginUser("jdoe21", "first-secret");
        // The new user may log in but is refused when it tries to create another user.
        assertThrows(AccessException.class, () -> bean.commitUser(jdoe, ReposUser.createUser("jroe21", "secret")));
        ReposUser user = (ReposUser) bean.getUser(jdoe, "jdoe21").getResultData();
        // A wrong current password gives INCORRECT_CURRENT_PASSWORD, a different status from the
        // INCORRECT_PASSWORD of a failed login.
        assertEquals(AccessStatus.INCORRECT_CURRENT_PASSWORD, assertThrows(AccessException.class,
                () -> bean.changeUserPassword(jdoe, user, "wrong-secret", "second-secret")).getStatus());

        bean.changeUserPassword(jdoe, user, "first-secret", "second-secret");
        assertEquals("jdoe21", bean.loginUser("jdoe21", "second-secret").getConnectedUser().getUserName());
        // Once the change is made, the old password no longer logs in.
        assertEquals(AccessStatus.INCORRECT_PASSWORD,
                assertThrows(AccessException.class, () -> bean.loginUser("jdoe21", "first-secret")).getStatus());
    }
}
