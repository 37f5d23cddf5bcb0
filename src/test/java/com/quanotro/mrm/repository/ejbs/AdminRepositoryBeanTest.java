/*
 * Binds AdminRepositoryBean, AdminLockBean and RepositoryLoggingEjbBean in in-memory JNDI, then
 * drives the AdminRepository interface, looked up through LocalEjbLookupFactory, against the
 * seeded ORS. Each test checks effects directly: by SQL on the ORS data source for the change log
 * and USER_TABLES, or by parsing the CWM and change-list XML the bean returns. The base object
 * added by one test is deleted again at its end.
 */
package com.quanotro.mrm.repository.ejbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.cwm.CwmChangelistConversion;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Table;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLockBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * The repository bean as the server's generators, repairs and the console call it, on the seeded
 * ORS: an applied change list is logged through the logging bean, a base object is added in the
 * ORS's tablespaces, the metadata is validated, a table exported as CWM reads back, and a table
 * picked from CWM becomes a change list's XML.
 */
class AdminRepositoryBeanTest {

    /**
     * The JNDI names follow java:app/quanotro-ejb/<bean>!<interface>; repository() looks up
     * "AdminRepositoryBean", so the beans must be bound before any test runs.
     */
    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        InMemoryJndi.bind("java:app/quanotro-ejb/AdminRepositoryBean!" + AdminRepository.class.getName(),
                new AdminRepositoryBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/AdminLockBean!" + AdminLock.class.getName(), new AdminLockBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/RepositoryLoggingEjb!" + RepositoryLoggingEjb.class.getName(),
                new RepositoryLoggingEjbBean());
    }

    /**
     * Each call opens a new ORS connection from the database registry and passes it through
     * ReposUser.createBogusUserIfUserEmpty.
     */
    private static ConnectionData connection() throws Exception {
        return ReposUser.createBogusUserIfUserEmpty(ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
    }

    /**
     * The bean is resolved again on every call, so each use goes through the instance bound in
     * hub.
     */
    private static AdminRepository repository() throws Exception {
        return LocalEjbLookupFactory.getEjbLookup().lookup("AdminRepositoryBean", AdminRepository.class);
    }

    @Test
    void appliedChangeListIsLogged() throws Exception {
        ConnectionData conn = connection();
        AdminRepository repository = repository();

        // An empty change list is still applied and logged, and "cmx" is passed as the creator.
        ExecutionResult result = repository.applyChangeList("cmx", conn, new ChangeList());

        assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        // The creator column read here is the user name passed to applyChangeList.
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement select = db.createStatement();
             ResultSet row = select.executeQuery("SELECT CREATOR FROM C_REPOS_MET_CHANGE_EXEC")) {
            assertTrue(row.next());
            assertEquals("cmx", row.getString(1));
        }
    }

    /**
     * A base object added by change list in the tablespaces that the ORS's tables name is made with
     * its table; a tablespace that no table names is refused. The base object is deleted again.
     */
    @Test
    void baseObjectIsAddedInTheTableSpacesOfTheOrs() throws Exception {
        // The %s placeholder takes the data tablespace; the index tablespace is fixed at CMX_INDX.
        String add = "<changeList><changes><addBaseObject id=\"BASE_OBJECT.C_ARB_ORG\"><name>C_ARB_ORG</name>"
                + "<displayName>Arb Org</displayName><dataSpaceName>%s</dataSpaceName>"
                + "<indexSpaceName>CMX_INDX</indexSpaceName></addBaseObject></changes></changeList>";

        ConnectionData conn = connection();
        repository().validateOrs(conn, null, "admin");
        // This first attempt names a tablespace that no table uses, so it must be refused with the
        // error id checked below.
        ExecutionResult refused = repository().applyChangeList("cmx", conn,
                MetManagerXmlUtil.toChangeList(String.format(add, "CMX_NO_SUCH_SPACE")), "FULL_ROLLBACK", false, null);
        ExecutionResult result = repository().applyChangeList("cmx", conn,
                MetManagerXmlUtil.toChangeList(String.format(add, "CMX_DATA")), "FULL_ROLLBACK", false, null);

        assertEquals("tableSpaceNotFound", refused.getErrors().get(0).getErrorId());
        assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        // A count of 1 in USER_TABLES shows that the physical table was created, not just the
        // metadata.
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement select = db.createStatement();
             ResultSet row = select.executeQuery("SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME = 'C_ARB_ORG'")) {
            assertTrue(row.next());
            assertEquals(1, row.getInt(1));
        }
        // The test waits for the base object before sending the delete, so the delete comes after
        // the add has finished; the delete's result is not checked.
        TestDatabases.awaitBaseObject("C_ARB_ORG");
        repository().applyChangeList("cmx", conn, MetManagerXmlUtil.toChangeList("<changeList><changes>"
                + "<deleteBaseObject id=\"BASE_OBJECT.C_ARB_ORG\"/></changes></changeList>"), "FULL_ROLLBACK", false, null);
    }

    /** The validation builds a template of each base object, through the repository's object descriptions. */
    @Test
    void metadataIsValidated() throws Exception {
        // This makes sure at least one base object exists to validate; only a non-null result is
        // asserted.
        TestDatabases.createBaseObject("C_ARB_PARTY");
        assertNotNull(repository().validateMetaData(connection(), null, "admin"));
    }

    @Test
    void tableExportedAsCwmReadsBack() throws Exception {
        // Only the table with rowid SVR1.SYSTEM is exported; after parsing, the first schema's
        // tables are looked up by name.
        String cwm = repository().toCwm(connection(), Collections.singletonList("SVR1.SYSTEM"));

        Table system = CwmChangelistConversion.parseCWM(cwm, "export").getSchemas().get(0).getTables()
                .get("C_REPOS_SYSTEM");
        assertEquals("CHAR", system.getColumns().get("ROWID_SYSTEM").getType());
    }

    @Test
    void tablePickedFromCwmBecomesChangeListXml() throws Exception {
        Repository cwm = CwmChangelistConversion.parseCWM(
                repository().toCwm(connection(), Collections.singletonList("SVR1.SYSTEM")), "export");
        Table system = cwm.getSchemas().get(0).getTables().get("C_REPOS_SYSTEM");
        // Marking the table as selected and as a base object is what makes cwmToChangeList turn it
        // into a change.
        system.setSelected(true);
        system.setBo(true);

        // cwmToChangeList returns XML, which is parsed back into a ChangeList so its changes can
        // be inspected.
        ChangeList list = MetManagerXmlUtil.toChangeList(repository().cwmToChangeList(cwm));

        // The first change must be an AddBaseObject whose tableName property keeps the CWM table
        // name.
        assertEquals("C_REPOS_SYSTEM", ((AddBaseObject) list.getChanges().get(0)).getProperty("tableName"));
    }
}
