package com.quanotro.mrm.repository.ejbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * A change list applied through the repository bean as the server's generators and repairs look it
 * up, on the seeded ORS: the run is logged through the logging bean.
 */
class AdminRepositoryBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        InMemoryJndi.bind("java:app/quanotro-ejb/AdminRepositoryBean!" + AdminRepository.class.getName(),
                new AdminRepositoryBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/RepositoryLoggingEjb!" + RepositoryLoggingEjb.class.getName(),
                new RepositoryLoggingEjbBean());
    }

    @Test
    void appliedChangeListIsLogged() throws Exception {
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
        AdminRepository repository = LocalEjbLookupFactory.getEjbLookup().lookup("AdminRepositoryBean", AdminRepository.class);

        ExecutionResult result = repository.applyChangeList("cmx", conn, new ChangeList());

        assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement select = db.createStatement();
             ResultSet row = select.executeQuery("SELECT CREATOR FROM C_REPOS_MET_CHANGE_EXEC")) {
            assertTrue(row.next());
            assertEquals("cmx", row.getString(1));
        }
    }
}
