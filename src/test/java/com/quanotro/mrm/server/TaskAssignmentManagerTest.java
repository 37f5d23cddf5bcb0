/*
 * Seeds the ORS with repository rows for the task assignment table, two subject areas, two open
 * tasks, and a single assignment configuration for the second task. It then calls the private
 * TaskAssignmentDaemon.processHubTasksJavaDefault by reflection and checks that the second task
 * was given the user ADMIN. The cached repository is dropped after seeding and again after cleanup
 * so that later loads read the current rows. Cleanup runs in a finally block, so the seeded rows
 * are removed whether the test passes or fails.
 */
package com.quanotro.mrm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Runs the built-in assignment of open hub tasks, as the task assignment daemon does for an ORS, on
 * the test ORS.
 */
class TaskAssignmentManagerTest {

    /**
     * The task table as an ORS registers it, which the assignment locks and updates through (the
     * test ORS's seed does not register it), two subject areas with a task each, and a user for the
     * second task only.
     */
    private static final String[] SETUP = {
        "INSERT INTO C_REPOS_TABLE (ROWID_TABLE, TABLE_NAME, TYPE_IND, SYS_IND, API_LOCK_WAIT_SECONDS, "
                + "BATCH_LOCK_WAIT_SECONDS) VALUES ('TAM_TBL', 'C_REPOS_TASK_ASSIGNMENT', 12, 1, 10, 10)",
        "INSERT INTO C_REPOS_COLUMN (ROWID_COLUMN, ROWID_TABLE, COLUMN_NAME, SEQ, DATA_TYPE, DATA_LENGTH, PKEY_IND) "
                + "VALUES ('TAM_COL1', 'TAM_TBL', 'ROWID_TASK', 1, 'CHAR', 14, 1), "
                + "('TAM_COL2', 'TAM_TBL', 'ROWID_USER', 2, 'CHAR', 14, 0)",
        "INSERT INTO C_REPOS_KEY_CONSTRAINT (ROWID_KEY_CONSTRAINT, KEY_NAME, ROWID_TABLE, KEY_TYPE_STR, SYS_IND) "
                + "VALUES ('TAM_PK', 'PK_REPOS_TASK_ASSIGNMENT', 'TAM_TBL', 'PK', 1)",
        "INSERT INTO C_REPOS_KEY_CONSTRAINT_COL (ROWID_KEY_CONSTRAINT, SEQ, ROWID_COLUMN) VALUES ('TAM_PK', 1, 'TAM_COL1')",
        "INSERT INTO C_REPOS_SUBJECT_AREA (ROWID_SUBJECT_AREA, NAME, ACTIVE_IND) VALUES ('TAM_SA_A', 'TamA', 1), "
                + "('TAM_SA_B', 'TamB', 1)",
        "INSERT INTO C_REPOS_TASK_ASSIGNMENT (ROWID_TASK, ROWID_SUBJECT_AREA, TASK_TYPE, STATUS) VALUES "
                + "('TAM_TASK_A', 'TAM_SA_A', 'TamReviewA', 'OPEN'), ('TAM_TASK_B', 'TAM_SA_B', 'TamReviewB', 'OPEN')",
        "INSERT INTO C_REPOS_TASK_ASSIGNMENT_CONF (ROWID_TASK_ASSIGNMENT_CONF, TASK_TYPE, ROWID_USER, "
                + "ROWID_SUBJECT_AREA) VALUES ('TAM_CONF_B', 'TamReviewB', 'ADMIN', 'TAM_SA_B')"};

    /**
     * Deletes run child rows first: the configuration, the tasks, the subject areas, the key
     * columns before their key, and the columns before their table.
     */
    private static final String[] CLEANUP = {
        "DELETE FROM C_REPOS_TASK_ASSIGNMENT_CONF WHERE ROWID_TASK_ASSIGNMENT_CONF = 'TAM_CONF_B'",
        "DELETE FROM C_REPOS_TASK_ASSIGNMENT WHERE ROWID_TASK IN ('TAM_TASK_A', 'TAM_TASK_B')",
        "DELETE FROM C_REPOS_SUBJECT_AREA WHERE ROWID_SUBJECT_AREA IN ('TAM_SA_A', 'TAM_SA_B')",
        "DELETE FROM C_REPOS_KEY_CONSTRAINT_COL WHERE ROWID_KEY_CONSTRAINT = 'TAM_PK'",
        "DELETE FROM C_REPOS_KEY_CONSTRAINT WHERE ROWID_KEY_CONSTRAINT = 'TAM_PK'",
        "DELETE FROM C_REPOS_COLUMN WHERE ROWID_TABLE = 'TAM_TBL'",
        "DELETE FROM C_REPOS_TABLE WHERE ROWID_TABLE = 'TAM_TBL'"};

    @Test
    void aTaskWithoutAssignableUsersDoesNotStopTheAssignmentOfLaterTasks() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        try (Connection ors = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
                Statement st = ors.createStatement()) {
            // The finally block also runs when the reflective call or the assertion fails, so no
            // TAM_ rows are left for later tests.
            try {
                for (String sql : SETUP) {
                    st.executeUpdate(sql);
                }
                // The seed is committed before the daemon runs; the daemon is handed the
                // ReposDatabase, not this statement's connection.
                ors.commit();
                // The cache is dropped after the commit so that the repository loaded next
                // includes the newly registered task table.
                dropCachedRepository();

                // The nested class is found by its binary name, Outer$Inner; its constructor takes
                // a TaskAssignmentManager, which is the enclosing instance.
                Class<?> daemon = Class.forName(TaskAssignmentManager.class.getName() + "$TaskAssignmentDaemon");
                Constructor<?> constructor = daemon.getDeclaredConstructor(TaskAssignmentManager.class);
                constructor.setAccessible(true);
                Method assign = daemon.getDeclaredMethod("processHubTasksJavaDefault", ReposDatabase.class);
                assign.setAccessible(true);
                // The daemon is bound to the manager singleton and run against the test ORS.
                assign.invoke(constructor.newInstance(TaskAssignmentManager.getInstance()),
                        ReposDatabase.getDatabaseById(TestDatabases.ORS));

                // TRIM removes any padding the stored ROWID_USER value carries, so it can be
                // compared with "ADMIN".
                try (ResultSet rs = st.executeQuery(
                        "SELECT TRIM(ROWID_USER) FROM C_REPOS_TASK_ASSIGNMENT WHERE ROWID_TASK = 'TAM_TASK_B'")) {
                    rs.next();
                    // TAM_TASK_A has no configuration row, so no user can be assigned to it; ADMIN
                    // on TAM_TASK_B shows that B was still assigned.
                    assertEquals("ADMIN", rs.getString(1));
                }
            } finally {
                for (String sql : CLEANUP) {
                    st.executeUpdate(sql);
                }
                ors.commit();
                dropCachedRepository();
            }
        }
    }

    /**
     * Removes the repository loader's cache entry for the ORS, using a connection passed through
     * createBogusUserIfUserEmpty.
     */
    private static void dropCachedRepository() throws Exception {
        ConnectionData conn = ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
        ServerCache.getServerCache().autonomousRemove(ServerCache.CacheType.ALWAYS_ENABLE,
                RepositoryLoader.CACHE_COMPONENT_NAME, conn, RepositoryLoader.CACHE_COMPONENT_KEY);
    }
}
