/*
 * Creates a base object on the test databases, takes the server lock, marks its FULL_NAME column
 * trusted and commits a new source system. It then builds staging tables on that base object and
 * commits them. The static connection and system are shared by both tests, and the lock is
 * released once after all of them.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;

/**
 * A staging table whose columns follow a trusted base object column commits, as the console makes
 * it: with its source system given by row id only, and again after its first commit.
 */
class ReposStagingTableTest {

    private static final ServerLockHandler LOCKS = new ServerLockHandler();
    private static ConnectionData conn;
    private static ReposSystem crm;

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        conn = TestDatabases.createBaseObject("C_F79_PERSON");
        // acquireLock must return null here; a non-null result fails setup before any commit.
        assertNull(LOCKS.acquireLock(conn, "127.0.0.1", "ReposStagingTableTest", 600000L));
        // Marks the connection as holding the write lock just taken.
        conn.setHasWriteLock(true);
        ReposTable person = ReposTable.getTableByName(conn, "C_F79_PERSON");
        // FULL_NAME is made trusted and committed before any staging table copies it.
        person.getColumnByPhysicalName("FULL_NAME").setTrustEnabled(true);
        person.commit(conn);
        crm = ReposSystem.createNewSystem("F79_CRM", "");
        crm.commit(conn);
    }

    @AfterAll
    static void unlock() throws Exception {
        LOCKS.releaseLock(conn, "127.0.0.1", "ReposStagingTableTest");
    }

    /**
     * Each call reads the base table again and makes a new, uncommitted staging table whose only
     * column follows FULL_NAME.
     */
    private static ReposStagingTable staging(String name) throws Exception {
        ReposTable person = ReposTable.getTableByName(conn, "C_F79_PERSON");
        ReposStagingTable staging = (ReposStagingTable) ReposTable.createTable(TableType.STAGING, name, name,
                conn.getDatabaseType());
        staging.setParentTable(person);
        staging.setParentTableColumns(Collections.singletonList(person.getColumnByPhysicalName("FULL_NAME")),
                conn.getDatabaseType(), false);
        return staging;
    }

    @Test
    void systemGivenByRowIdIsLoadedForTheTrustedColumns() throws Exception {
        ReposStagingTable staging = staging("C_F79_STG_ROWID");
        // Only the system's row id is set, not the system object. After the commit getSourceSystem
        // must return that system, so the commit loads it from the row id.
        staging.getMetaData().setSourceSystemRowId(crm.getPrimaryKey());

        staging.commit(conn);

        assertEquals(crm.getPrimaryKey(), staging.getSourceSystem().getPrimaryKey());
    }

    @Test
    void committedTableCommitsAgain() throws Exception {
        ReposStagingTable staging = staging("C_F79_STG_AGAIN");
        staging.setSourceSystem(crm);
        staging.commit(conn);

        // A second commit of the same, already committed object must not fail and must keep
        // FULL_NAME trusted.
        staging.commit(conn);

        assertTrue(staging.getColumnByPhysicalName("FULL_NAME").isTrustEnabled());
    }
}
