/*
 * Walks one connection through the access checks of saveAuditMQs, satisfying one more check at
 * each step so the next refusal surfaces. The sequence of statuses pins down the order in which
 * the bean checks. The databases and server initialization are started once for the whole class.
 */
package com.quanotro.mrm.server.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * The caller checks a change of an ORS's audit configuration rests on, on the seeded databases: a
 * connection, a connected user with an enabled account who may access the ORS, and the write lock;
 * each refusal reaches the caller as an AccessException with its status.
 */
class AdminAuditMrmBeanTest {

    private final AdminAuditMrmBean bean = new AdminAuditMrmBean();

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void changeIsRefusedWithoutConnectedEnabledUserOrsAccessAndWriteLock() throws Exception {
        // A null connection is refused first, as INVALID_PARAM.
        assertEquals(AccessStatus.INVALID_PARAM, refusal(null));

        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        assertEquals(AccessStatus.LOGIN_REQUIRED, refusal(conn));

        ReposUserDataAccessObject dao = new ReposUserDataAccessObject(DataObjectType.USER, "JDOE");
        dao.setUserName("jdoe");
        // An indicator of 0 marks the account disabled; setting it to 1 below enables it.
        dao.setUserEnabledIndicator(0);
        conn.setConnectedUser(new ReposUser(dao));
        assertEquals(AccessStatus.USER_ACCOUNT_DISABLED, refusal(conn));

        dao.setUserEnabledIndicator(1);
        // An enabled user that is not set up for the ORS is still refused.
        assertEquals(AccessStatus.CANNOT_ACCESS_DATABASE, refusal(conn));

        // The admin user passes the access check, leaving only the missing write lock, reported as
        // UNKNOWN.
        conn.setConnectedUser(ReposUser.getUser("admin"));
        assertEquals(AccessStatus.UNKNOWN, refusal(conn));
        conn.setHasWriteLock(true);
        // With the write lock held, saving an empty list returns without an exception.
        bean.saveAuditMQs(conn, Collections.emptyList());
    }

    private AccessStatus refusal(ConnectionData conn) {
        // Each refusal is expected as an AccessException, and only its status is returned for
        // comparison.
        return assertThrows(AccessException.class, () -> bean.saveAuditMQs(conn, Collections.emptyList())).getStatus();
    }
}
