/*
 * Exercises the SIF admin bean against the seeded ORS, reaching it through JNDI as
 * AdminSifBeanHelper does. The setup starts the test databases, runs server initialization and
 * binds a new AdminSifBean under the global name that the helper is expected to look up. The
 * single test then walks one config through its whole life: a missing read, a refused commit, a
 * commit with the write lock, seeded object-state rows, the statuses and out-of-sync list the bean
 * derives, and removal of the API. Every step shares one connection and data access manager, so
 * the order matters: the write lock set midway stays on for every later commit.
 */
package com.quanotro.sif.server.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.autogen.SifObjectStatus;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.AdminSifBeanHelper;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifObjectStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * The ORS config of the JMS event schema and the sync state of generated objects, through the SIF
 * bean as the server's JMS event monitor reaches it (AdminSifBeanHelper on JBoss), on the seeded ORS.
 */
class AdminSifBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        // The name joins the bean path and the interface's class name after "!", so it depends on
        // AdminSif's fully qualified name; a different interface would be bound under a different
        // key.
        InMemoryJndi.bind("java:global/quanotro-mrm/quanotro-ejb/AdminSifBean!" + AdminSif.class.getName(), new AdminSifBean());
    }

    @Test
    void configAndSyncStateOfGeneratedObjects() throws Exception {
        AdminSif sif = AdminSifBeanHelper.sifBean.getAdminSifBean(AdminSif.class);
        // Every call below uses this one connection object, so the write-lock flag set on it later
        // also holds for the state-row commits and the removal.
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
        DataAccessManager dam = new DataAccessManager(conn);
        // Precondition: a fresh seeded ORS holds no JMS_EVENT config, so the test starts from
        // null.
        assertNull(sif.getOrsConfigData(conn, "JMS_EVENT"));

        ReposSifOrsConfigDataObject config = dam.createDataObject(DataObjectType.SIF_ORS_CONFIG);
        config.setGeneratedObjectType("JMS_EVENT");
        config.setLogicalName("Events");
        config.setGeneratedIndicator(Boolean.FALSE);
        // Without the write lock on the connection, the bean refuses the commit with
        // AccessException. The test expects this refusal before it sets the lock.
        assertThrows(AccessException.class, () -> sif.commitOrsConfigData(conn, config));
        // The flag is never reset, so the rest of the test runs with the write lock held.
        conn.setHasWriteLock(true);
        sif.commitOrsConfigData(conn, config);
        assertEquals("Events", sif.getOrsConfigData(conn, "JMS_EVENT").getLogicalName());
        // Configs are keyed by generated object type, so committing one for JMS_EVENT creates none
        // for SIF_API.
        assertNull(sif.getOrsConfigData(conn, "SIF_API"));

        // checksums of a generation: a package that is gone, and a match column of a base object
        for (String[] state : Arrays.asList(new String[] {"PACKAGE.GONE", "JMS_EVENT"},
                new String[] {"PACKAGE.GONE", "SIF_API"}, new String[] {"MATCH_COLUMN.C_PARTY|NAME", "SIF_API"})) {
            // Three rows, each with checksum "1": PACKAGE.GONE is recorded under both types, and
            // the match-column uid only under SIF_API.
            ReposSifObjectStateDataObject row = dam.createDataObject(DataObjectType.SIF_OBJECT_STATE);
            row.setObjectUid(state[0]);
            row.setGeneratedObjectType(state[1]);
            row.setChecksum("1");
            dam.commit(row);
        }
        // Re-keys the bean's map by uid, so statuses can be fetched and removed by plain strings.
        Map<String, SifObjectStatus> api = new HashMap<String, SifObjectStatus>();
        for (Map.Entry<MetaDataBase, SifObjectStatus> entry : sif.getApiObjects(conn).entrySet()) {
            api.put(entry.getKey().getUid(), entry.getValue());
        }
        // PACKAGE.GONE has a state row but no seeded object behind it, so DELETED is expected.
        // Removing it leaves only the seeded objects to check below.
        assertEquals(SifObjectStatus.DELETED, api.remove("PACKAGE.GONE"));
        for (SifObjectStatus status : api.values()) {
            // the seeded objects were never generated; none is a match column
            assertTrue(SifObjectStatus.NEW.equals(status) || SifObjectStatus.NOT_SECURE.equals(status), api.toString());
        }
        // Exactly one uid, PACKAGE.GONE, is expected for JMS_EVENT. The rows recorded under
        // SIF_API do not appear here.
        List<MetaDataBase> outOfSync = sif.getOutOfSyncObjects(conn, "JMS_EVENT");
        assertEquals(Arrays.asList("PACKAGE.GONE"), outOfSync.stream().map(MetaDataBase::getUid).collect(Collectors.toList()));

        // removeApi takes the logical name "Events", not the type. Afterwards the config and every
        // JMS_EVENT state row must be gone; the SIF_API rows are not checked.
        sif.removeApi(conn, "Events");
        assertNull(sif.getOrsConfigData(conn, "JMS_EVENT"));
        assertEquals(0, dam.loadDataObjects(DataObjectType.SIF_OBJECT_STATE).stream()
                .filter(s -> "JMS_EVENT".equals(s.getGeneratedObjectType())).count());
    }
}
