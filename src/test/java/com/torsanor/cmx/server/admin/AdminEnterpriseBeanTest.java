/*
 * Starts the test databases and the hub once, binds four beans into the in-memory JNDI under
 * container-style names, then asks a fresh enterprise bean for its HTML environment report. The
 * report's whitespace is stripped before checking that it lists the master and ORS database users
 * and the ORS schema version.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon;
import com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemonBean;
import com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse;
import com.torsanor.cmx.server.admin.cleanse.AdminNewCleanseBean;

import javax.ejb.Stateless;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The environment report of the started hub, produced by the enterprise bean from the beans it
 * looks up under their names.
 */
class AdminEnterpriseBeanTest {

    /**
     * Runs once for the class: the databases are started and the hub initialized before any bean
     * is bound or used.
     */
    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        bind(AdminEnterprise.class, new AdminEnterpriseBean());
        bind(AdminLogin.class, new AdminLoginBean());
        bind(AdminCleanseDaemon.class, new AdminCleanseDaemonBean());
        bind(AdminNewCleanse.class, new AdminNewCleanseBean());
    }

    /** Binds a bean as the container does, under java:app/quanotro-ejb/name!interface. */
    private static void bind(Class<?> businessInterface, Object bean) {
        // The middle of the name is the bean class's @Stateless name; for example, binding
        // AdminLogin yields java:app/quanotro-ejb/<that
        // name>!com.torsanor.cmx.server.admin.AdminLogin.
        InMemoryJndi.bind("java:app/quanotro-ejb/" + bean.getClass().getAnnotation(Stateless.class).name() + "!"
                + businessInterface.getName(), bean);
    }

    @Test
    void theReportDescribesTheMasterAndTheOrs() throws Exception {
        // All whitespace is removed so indentation and line breaks in the HTML cannot affect the
        // matches, which is why the expected cells read "Databaseuser" rather than "Database
        // user".
        String report = new AdminEnterpriseBean().getHtmlEnvironmentReport().replaceAll("\\s+", "");

        // Passing the report as the message shows the whole report whenever a check fails.
        assertTrue(report.contains("<td>Databaseuser</td><td>CMX_SYSTEM</td>"), report);
        assertTrue(report.contains("<td>Databaseuser</td><td>CMX_ORS</td>"), report);
        assertTrue(report.contains("<td>ORSschemaversion</td><td>10.4</td>"), report);
    }
}
