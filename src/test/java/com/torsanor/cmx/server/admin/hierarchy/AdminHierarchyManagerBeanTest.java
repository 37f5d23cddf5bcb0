/*
 * Starts the test databases, initializes the server and opens an admin connection to the ORS. It
 * then binds AdminHierarchyManagerBean and AdminHmConfigManagerBean in the in-memory JNDI under
 * names built from their @Stateless names and interfaces. The test looks up each bean by name and
 * expects one call on each to throw a SipException carrying error code SIP-14206.
 */
package com.torsanor.cmx.server.admin.hierarchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.ejb.Stateless;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.common.SipException;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManagerBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Hierarchy management is licensed and no licence is shipped: the hierarchy beans refuse their
 * calls with the refusal of the services API.
 */
class AdminHierarchyManagerBeanTest {

    private static ConnectionData ors;

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        ors = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        ors.setConnectedUser(ReposUser.getUser("admin"));
        // Both beans are bound, because the test looks up each of them by name.
        InMemoryJndi.bind("java:app/quanotro-ejb/" + AdminHierarchyManagerBean.class.getAnnotation(Stateless.class).name()
                + "!" + AdminHierarchyManager.class.getName(), new AdminHierarchyManagerBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/" + AdminHmConfigManagerBean.class.getAnnotation(Stateless.class).name()
                + "!" + AdminHmConfigManager.class.getName(), new AdminHmConfigManagerBean());
    }

    @Test
    void hierarchyCallsAreRefusedWithoutALicence() {
        AdminHierarchyManager hierarchies = LocalEjbLookupFactory.getEjbLookup().lookup("AdminHierarchyManagerBean",
                AdminHierarchyManager.class);
        // assertThrows returns the thrown exception, so its error code can be checked; the refusal
        // is expected even though the sandbox argument is null.
        assertEquals("SIP-14206", assertThrows(SipException.class, () -> hierarchies.addSandbox(ors, null)).getErrorCode());

        AdminHmConfigManager configuration = LocalEjbLookupFactory.getEjbLookup().lookup("AdminHmConfigManagerBean",
                AdminHmConfigManager.class);
        // The configuration bean is expected to refuse with the same code, SIP-14206, as the
        // hierarchy bean.
        assertEquals("SIP-14206", assertThrows(SipException.class, () -> configuration.getMasterSandbox(ors)).getErrorCode());
    }
}
