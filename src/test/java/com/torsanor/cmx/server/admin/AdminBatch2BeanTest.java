/*
 * Runs a user-defined batch group through AdminBatch2Bean on the hub, which is started once per
 * JVM. Setup writes a function type, a landing table and a custom job straight into the ORS
 * repository tables. It also registers a listener that queues the ORS change dates that the hub's
 * change monitor reports. The test saves a one-job group, waits in readRepositoryAgain until the
 * monitor has reported the repository's last change and drops the cached repository, then runs the
 * group and checks its status, job log, group log and the batch viewer before deleting them.
 * Teardown removes the rows and the cached repository again.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.valmeto.mdm.util.RepositoryChangeMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A batch group run through the bean on the started hub: a group of one custom job (a user exit
 * of the database run as the job's procedure) runs, and its status and log are read back.
 */
class AdminBatch2BeanTest {

    /** The change dates of the ORS that the hub's change monitor reports. */
    private static final BlockingQueue<Timestamp> CHANGES = new LinkedBlockingQueue<>();

    /**
     * Called by the change monitor rather than the test thread, so dates are passed through a
     * thread-safe queue; changes of other databases and null dates are dropped.
     */
    private static final RepositoryChangeListener MONITORED = new RepositoryChangeListener() {
        @Override
        public void onRepositoryChange(String databaseId, Timestamp changeDate) {
            if (TestDatabases.ORS.equals(databaseId) && changeDate != null) {
                CHANGES.add(changeDate);
            }
        }

        @Override
        public void onDatabaseRemoved(String databaseId) {
        }
    };

    private final AdminBatch2Bean bean = new AdminBatch2Bean();

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        // Registered before the inserts below, so the change they stamp can be reported to
        // CHANGES.
        RepositoryChangeMonitor.addListener(MONITORED, false);
        // The job's function type (procedures are a type of the seed), the landing table it
        // belongs to and the job itself, as a design tool would have stored them.
        try (Connection c = TestDatabases.dataSource(TestDatabases.ORS).getConnection()) {
            // Inserted in dependency order: the job row below refers to this function type code
            // and to the landing table's rowid, and the cleanup deletes them in reverse.
            update(c, "INSERT INTO C_REPOS_OBJ_FUNCTION_TYPE (OBJECT_TYPE_CODE, OBJECT_FUNCTION_TYPE_CODE, "
                    + "OBJECT_FUNCTION_TYPE_DESC, SEQ) VALUES (?, ?, ?, 1)", "P", "A", "Custom job");
            update(c, "INSERT INTO C_REPOS_TABLE (ROWID_TABLE, TABLE_NAME, DISPLAY_NAME, TYPE_IND) VALUES (?, ?, ?, 17)",
                    "SVR1.BTBL", "C_LND_ORDERS", "Orders");
            // The rowids SVR1.BTBL and SVR1.BJOB are the keys that the test and the cleanup look
            // these rows up by; the object name is the procedure that the job runs.
            update(c, "INSERT INTO C_REPOS_TABLE_OBJECT (ROWID_TABLE_OBJECT, ROWID_TABLE, OBJECT_NAME, OBJECT_DESC, "
                    + "PUBLIC_IND, OBJECT_TYPE_CODE, OBJECT_FUNCTION_TYPE_CODE) VALUES (?, ?, ?, ?, '1', 'P', 'A')",
                    "SVR1.BJOB", "SVR1.BTBL", "cmxue.post_match", "Orders check");
        }
        // object types read by an earlier test in this JVM lack the new function type
        ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
    }

    /**
     * Waits until the hub's change monitor has told its listeners of the last change of the ORS's
     * repository (its tables' triggers stamp each change), then reads the repository of the ORS
     * again. In its application server the hub names the repository by the ORS's registration,
     * which the jobs' table locks use; a plain JVM counts as local execution, where the loader
     * leaves that name out.
     */
    private static void readRepositoryAgain() throws Exception {
        Timestamp changed;
        try (Connection c = TestDatabases.dataSource(TestDatabases.ORS).getConnection(); Statement query = c.createStatement();
             ResultSet release = query.executeQuery("SELECT LAST_CHANGE_DATE FROM C_REPOS_DB_RELEASE")) {
            // The release table must hold a row; its LAST_CHANGE_DATE is the stamp that the
            // reported dates must reach.
            assertTrue(release.next());
            changed = release.getTimestamp(1);
        }
        Timestamp seen;
        // Each poll waits up to 30 s, and a null fails the test; reports older than the stamp are
        // skipped, so with an older t1 and then a t2 equal to the stamp queued, t1 loops again and
        // t2 ends the loop.
        do {
            seen = CHANGES.poll(30, TimeUnit.SECONDS);
            assertNotNull(seen, "the change of " + changed + " was not reported");
        } while (seen.before(changed));
        // adding a listener waits for the monitor's round of listeners to end
        RepositoryChangeMonitor.removeListener(MONITORED);
        // Registered again so that a later wait still receives reports until the cleanup removes
        // the listener.
        RepositoryChangeMonitor.addListener(MONITORED, true);
        ReposDatabase ors = ReposDatabase.getDatabaseById(TestDatabases.ORS);
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(ors.getConnection());
        // Drops the cached repository so that the next read includes the group saved by the test.
        ServerCache.getServerCache().autonomousRemove(ServerCache.CacheType.ALWAYS_ENABLE,
                RepositoryLoader.CACHE_COMPONENT_NAME, conn, RepositoryLoader.CACHE_COMPONENT_KEY);
        // Comes after the removal so that the name is set on the repository read afresh, not on
        // the one just dropped.
        MetaDataUtils.getMrmRepository(conn).getReposSettings().setRegistrationName(ors.getDisplayName());
    }

    /**
     * Binds every value as a string to placeholders 1 to n in order; values fixed in the SQL text
     * are not passed.
     */
    private static void update(Connection c, String sql, String... values) throws Exception {
        try (PreparedStatement statement = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    @Test
    void aSavedGroupRunsItsJobAndLeavesItsStatusAndLog() throws Exception {
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        // The write-lock flag is only set on the connection; no lock is taken through
        // ServerLockHandler here.
        conn.setHasWriteLock(true);
        DataAccessManager dam = new DataAccessManager(conn);
        ReposJobGroupDataObject group = dam.createDataObject(DataObjectType.JOB_GROUP);
        group.setName("NIGHTLY");
        group.setType(Integer.valueOf(MrmJobGroup.Type.USER_DEFINED.getTypeInd()));
        // One item at level 1, pointing at the job row written in setup.
        ReposJobGroupItemDataObject item = dam.createDataObject(DataObjectType.JOB_GROUP_ITEM);
        item.setLevel(Integer.valueOf(1));
        item.setRowidTableObject("SVR1.BJOB");
        group.addJobGroupItem(item);
        bean.saveGroup(conn, group);
        // Waits for the save's change to be reported and rereads the repository before the group
        // is run.
        readRepositoryAgain();

        // Returns the run's rowid; rowids are compared trimmed throughout, so padding on either
        // side does not matter.
        String run = bean.executeGroupAsync(conn, "NIGHTLY", null);
        ReposJobGroupControlDataObject status = bean.getLatestJobGroupControl(conn, "NIGHTLY");
        // Polls every 100 ms while the latest control says PROCESSING, for at most 30 s; on
        // timeout the loop just ends and the status assertion below fails.
        for (long end = System.currentTimeMillis() + 30000; status.getRunStatus() == JobRunStatus.PROCESSING.getId()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            status = bean.getLatestJobGroupControl(conn, "NIGHTLY");
        }
        // The latest control of NIGHTLY must be the run just started, not an earlier one.
        assertEquals(run.trim(), status.getRowid().trim());
        assertEquals(JobRunStatus.COMPLETED_SUCCESSFULLY.getId(), status.getRunStatus().intValue());

        List<ReposJobControlDataObject> jobLogs = bean.selectJobLogsByGroup(conn, run);
        assertEquals(1, jobLogs.size());
        assertEquals(JobRunStatus.COMPLETED_SUCCESSFULLY.getId(), jobLogs.get(0).getRunStatus().intValue());
        assertEquals("SVR1.BJOB", jobLogs.get(0).getTableObjectRowId().trim());

        // Group logs are found by the landing table that the job belongs to through its
        // ROWID_TABLE.
        List<ReposJobGroupControlDataObject> groupLogs = bean.selectGroupLogs(conn, "C_LND_ORDERS", null);
        assertEquals(1, groupLogs.size());
        assertEquals(run.trim(), groupLogs.get(0).getRowid().trim());
        assertEquals(Collections.singletonList("C_LND_ORDERS"), bean.selectTables(conn, null));
        // the batch viewer's view of the same run
        List<ReposJobItem> items = (List<ReposJobItem>) new AdminBatchBean().getJobItemsForTableObject(conn,
                ReposTableObject.getPublicTableObject(conn, "SVR1.BJOB")).getResultData();
        assertEquals(1, items.size());
        assertEquals(JobRunStatus.COMPLETED_SUCCESSFULLY, items.get(0).getRunStatus());

        // Logs are deleted before the group; afterwards, readGroup of the removed name must throw
        // SipException.
        bean.deleteGroupLogs(conn, run);
        assertTrue(bean.selectJobLogsByGroup(conn, run).isEmpty());
        assertTrue(bean.selectGroupLogs(conn, "C_LND_ORDERS", null).isEmpty());
        bean.deleteJobGroup(conn, bean.readGroup(conn, "NIGHTLY"));
        assertThrows(SipException.class, () -> bean.readGroup(conn, "NIGHTLY"));
    }

    @AfterAll
    static void removeTheJob() throws Exception {
        // The listener goes first so that the deletes below queue no more dates; rows are removed
        // in the reverse of their insertion, then the object types and the cached repository are
        // dropped so that later tests in the JVM do not see the job.
        RepositoryChangeMonitor.removeListener(MONITORED);
        try (Connection c = TestDatabases.dataSource(TestDatabases.ORS).getConnection()) {
            update(c, "DELETE FROM C_REPOS_TABLE_OBJECT WHERE ROWID_TABLE_OBJECT = ?", "SVR1.BJOB");
            update(c, "DELETE FROM C_REPOS_TABLE WHERE ROWID_TABLE = ?", "SVR1.BTBL");
            update(c, "DELETE FROM C_REPOS_OBJ_FUNCTION_TYPE WHERE OBJECT_FUNCTION_TYPE_CODE = ?", "A");
        }
        ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
        ServerCache.getServerCache().autonomousRemove(ServerCache.CacheType.ALWAYS_ENABLE,
                RepositoryLoader.CACHE_COMPONENT_NAME, ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection(),
                RepositoryLoader.CACHE_COMPONENT_KEY);
    }
}
