/*
 * Exercises the schema tools' beans against the ORS that TestDatabases seeds and the hub
 * initializes. Each test that changes the schema first takes the write lock through
 * ServerLockHandler under one shared name. It expects acquireLock to return null, sets the
 * connection's write lock flag itself, and releases the lock in a finally block, so the next test
 * can take it again. Objects are built in memory through the repository classes' factory methods,
 * committed through a bean, and then read back through bean getters whose getResultData holds a
 * list. The last test omits the lock and the flag to show that a commit is refused and leaves no
 * table behind.
 */
package com.torsanor.cmx.server.admin.physical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.reliability.AdminTrustBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

/**
 * The schema tools' beans on the seeded ORS: a base object is created and given a column, a query,
 * a package, a key match rule and trust on a column, each read back through the beans; changes are
 * refused without the write lock.
 */
class AdminSchemaBeanTest {

    /**
     * One bean per test instance; each test passes it the connection that carries the lock flag.
     */
    private final AdminSchemaBean schema = new AdminSchemaBean();

    @BeforeAll
    static void hub() throws Exception {
        // Databases are started before the hub is initialized, in the same order
        // AdminDataBeanFixture uses.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    /** A connection of the user admin to cmx_ors, as the console's login makes it. */
    private static ConnectionData connection() throws Exception {
        // Unlike the fixture's adminConnection, this connection is also marked as coming from the
        // hub console.
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        conn.setFromHubConsole(true);
        return conn;
    }

    @Test
    void baseObjectWithColumnQueryPackageMatchRuleAndTrust() throws Exception {
        ConnectionData conn = connection();
        // the write lock as the lock bean takes it for the console
        ServerLockHandler locks = new ServerLockHandler();
        // The three changing tests share the lock name AdminSchemaBeanTest; a test whose previous
        // run left the lock held would fail here.
        assertNull(locks.acquireLock(conn, "127.0.0.1", "AdminSchemaBeanTest", 600000L));
        // The beans check this flag on the connection; changesAreRefusedWithoutTheWriteLock shows
        // commitTable throwing when it is not set.
        conn.setHasWriteLock(true);
        try {
            // Kept in a method of its own so that a failure anywhere in the long sequence still
            // reaches the release below.
            buildAndReadBack(conn);
        } finally {
            locks.releaseLock(conn, "127.0.0.1", "AdminSchemaBeanTest");
        }
    }

    private void buildAndReadBack(ConnectionData conn) throws Exception {
        ReposBaseObject party = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_B23_PARTY",
                "B23 Party", conn.getDatabaseType());
        party.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());
        // Commits the in-memory definition; the SELECT below, which names FULL_NAME and CITY,
        // proves that both columns reached the physical table.
        schema.commitTable(conn, party);

        // add a column to the table as the console reads it back
        ReposTable table = (ReposTable) ((List) schema.getTableWithRelatedObjects(conn, party.getPrimaryKey())
                .getResultData()).get(0);
        // CITY is added to the copy the bean returned, not to party, so party is read again by
        // name before it is used further.
        table.addColumnToTable("CITY", "City", DataType.VARCHAR, conn.getDatabaseType());
        schema.commitTable(conn, table);
        // From here on, party is the version that holds CITY, and the query, the key match rule
        // and the trust all use it.
        party = (ReposBaseObject) ((List) schema.getTableByName(conn, "C_B23_PARTY").getResultData()).get(0);
        assertNotNull(party.getColumnByPhysicalName("CITY"));
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement select = db.createStatement();
             ResultSet rows = select.executeQuery("SELECT FULL_NAME, CITY FROM C_B23_PARTY")) {
            // Nothing has been loaded, so no row is expected; what matters is that the query on
            // both columns runs.
            assertFalse(rows.next());
        }

        // a query on the base object and a package on the query
        AdminQueryBean queries = new AdminQueryBean();
        ReposQueryGroup group = ReposQueryGroup.createQueryGroup("B23 Queries", "B23 Queries");
        // The group is committed first, because the query created below is placed in it.
        queries.commitGroup(conn, group);
        SelectStatementConstruct select = new SelectStatementConstruct();
        select.addToFromList(new Table("C_B23_PARTY"));
        select.addToSelectList(new SimpleColumn("C_B23_PARTY", "ROWID_OBJECT"));
        select.addToSelectList(new SimpleColumn("C_B23_PARTY", "FULL_NAME"));
        select.addToSelectList(new SimpleColumn("C_B23_PARTY", "CITY"));
        ReposQuery query = ReposQuery.createQuery("B23 Party Query", "B23 Party Query", group, select,
                conn.getDatabaseType());
        query.addTable(party);
        queries.commitQuery(conn, query);
        assertEquals(Boolean.TRUE, queries.doesQueryWithNameExist(conn, "B23 Party Query").getResultData());
        // getQueriesUsingTable must list the new query, found by its name, since the query had
        // party added as a table.
        assertTrue(((List) queries.getQueriesUsingTable(conn, party).getResultData()).stream()
                .anyMatch(q -> "B23 Party Query".equals(((ReposQuery) q).getName())));

        AdminPackageBean packages = new AdminPackageBean();
        packages.commitPackage(conn,
                ReposPackage.createPackageFromQuery(conn, "B23 Party Package", "PKG_B23_PARTY", query, true));
        ReposPackage partyPackage = null;
        // Picks the package out of all the ORS's packages by its physical name; if several
        // matched, the last one would be kept.
        for (Object o : (List) packages.getPackages(conn).getResultData()) {
            if ("PKG_B23_PARTY".equals(((ReposPackage) o).getPhysicalName())) {
                partyPackage = (ReposPackage) o;
            }
        }
        assertNotNull(partyPackage);
        // The base object is still empty, so the package's data must report zero total rows.
        assertEquals(0, packages.getPackageData(conn, partyPackage, 1, 10, true).getTotalRows());

        // a source system, a key match rule between it and the admin system, and trust on a column
        AdminTrustBean trust = new AdminTrustBean();
        ReposSystem crm = ReposSystem.createNewSystem("B23 CRM", "B23 CRM");
        // The system is committed before the key match rule and the trust settings refer to it.
        trust.commitSystem(conn, crm);
        ReposSystem admin = ReposSystem.getDefaultSystem(conn);

        AdminMatchBean match = new AdminMatchBean();
        match.commitKeyMatchRule(conn, ReposKeyMatchRule.createKeyMatchRule(party, admin, crm));
        // Exactly one key match rule is expected: the one just made between the default system and
        // B23 CRM on the new table.
        assertEquals(1, ((List) match.getKeyMatchRulesForTable(conn, party).getResultData()).size());

        ReposColumn fullName = party.getColumnByPhysicalName("FULL_NAME");
        fullName.setTrustEnabled(true);
        // Trust is enabled on FULL_NAME and the table recommitted before settings are saved, the
        // same order the fixture uses for NAME.
        schema.commitTable(conn, party);
        ReposSystemColumnTrust settings = ReposSystemColumnTrust.createTrustSettingsObject(crm, fullName);
        settings.setTrust(80);
        settings.setMinimumTrust(20);
        trust.saveTrustSettings(conn, settings);
        // Reads the settings for FULL_NAME and B23 CRM only: one row is expected, with the trust
        // of 80 saved above.
        List read = (List) trust.getTrustSettings(conn, fullName, crm).getResultData();
        assertEquals(1, read.size());
        assertEquals(80, ((ReposSystemColumnTrust) read.get(0)).getTrust());
        // With a trusted column, the table must now appear among the trust-enabled tables.
        assertTrue(((List) trust.getTrustEnabledTables(conn).getResultData()).stream()
                .anyMatch(t -> "C_B23_PARTY".equals(((ReposTable) t).getPhysicalName())));
    }

    @Test
    void packageOnAQueryNamesItsConcatenationWithoutAlias() throws Exception {
        ConnectionData conn = connection();
        ServerLockHandler locks = new ServerLockHandler();
        assertNull(locks.acquireLock(conn, "127.0.0.1", "AdminSchemaBeanTest", 600000L));
        conn.setHasWriteLock(true);
        try {
            ReposBaseObject party = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_B75_PARTY",
                    "B75 Party", conn.getDatabaseType());
            party.addColumnToTable("FIRST_NAME", "First Name", DataType.VARCHAR, conn.getDatabaseType());
            party.addColumnToTable("LAST_NAME", "Last Name", DataType.VARCHAR, conn.getDatabaseType());
            schema.commitTable(conn, party);
            AdminQueryBean queries = new AdminQueryBean();
            ReposQueryGroup group = ReposQueryGroup.createQueryGroup("B75 Queries", "B75 Queries");
            queries.commitGroup(conn, group);
            ReposQuery query = ReposQuery.createQuery("B75 Party Query", "B75 Party Query", group,
                    "SELECT C_B75_PARTY.ROWID_OBJECT, C_B75_PARTY.FIRST_NAME || C_B75_PARTY.LAST_NAME FROM C_B75_PARTY");
            query.addTable(party);
            queries.commitQuery(conn, query);

            ReposPackage partyPackage = ReposPackage.createPackageFromQuery(conn, "B75 Party Package",
                    "PKG_B75_PARTY", query, true);
            // Expected under the physical name CONCATENATED_COLUMNS_2 (it is the second item in
            // the select list), with the display name Concatenated Columns; the package is only
            // created, never committed.
            assertEquals("Concatenated Columns",
                    partyPackage.getColumnByPhysicalName("CONCATENATED_COLUMNS_2").getDisplayName());
        } finally {
            locks.releaseLock(conn, "127.0.0.1", "AdminSchemaBeanTest");
        }
    }

    @Test
    void columnAddedToATimelineBaseObjectReachesTheTablesThatFollowItsColumns() throws Exception {
        ConnectionData conn = connection();
        ServerLockHandler locks = new ServerLockHandler();
        assertNull(locks.acquireLock(conn, "127.0.0.1", "AdminSchemaBeanTest", 600000L));
        conn.setHasWriteLock(true);
        ReposBaseObject org = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_B73_ORG",
                "B73 Org", conn.getDatabaseType());
        org.addColumnToTable("NAME", "Name", DataType.VARCHAR, conn.getDatabaseType());
        // Versioning and history are turned on before the first commit, so the XREF, HIST and HXRF
        // tables exist from the start.
        org.setVersioningEnabled(true);
        org.setHistoryEnabled(true);
        try {
            schema.commitTable(conn, org);
            // the table as the console reads it to change it, by name or by rowid: a copy, by value
            ReposTable table = (ReposTable) ((List) schema.getTableByName(conn, "C_B73_ORG").getResultData()).get(0);
            table.addColumnToTable("PHONE", "Phone", DataType.VARCHAR, conn.getDatabaseType());
            schema.commitTable(conn, table);
            table = (ReposTable) ((List) schema.getTableWithRelatedObjects(conn, org.getPrimaryKey())
                    .getResultData()).get(0);
            table.addColumnToTable("FAX", "Fax", DataType.VARCHAR, conn.getDatabaseType());
            schema.commitTable(conn, table);
            try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
                 Statement select = db.createStatement()) {
                for (String name : new String[] {"C_B73_ORG", "C_B73_ORG_XREF", "C_B73_ORG_HIST", "C_B73_ORG_HXRF"}) {
                    // executeQuery throws if either column is missing, so completing the loop
                    // proves that both new columns reached all four tables; each result set is
                    // closed straight away.
                    select.executeQuery("SELECT PHONE, FAX FROM " + name).close();
                }
            }
        } finally {
            // The table is read fresh by rowid and deleted before the lock is released, so the
            // delete runs while the connection still holds the lock.
            schema.deleteTable(conn, ReposTable.getTableByRowId(conn, org.getPrimaryKey()));
            locks.releaseLock(conn, "127.0.0.1", "AdminSchemaBeanTest");
        }
    }

    @Test
    void changesAreRefusedWithoutTheWriteLock() throws Exception {
        // No lock is taken, and the connection's write lock flag stays unset.
        ConnectionData conn = connection();
        ReposBaseObject table = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_B23_NOLOCK",
                "B23 No Lock", conn.getDatabaseType());
        table.addColumnToTable("NAME", "Name", DataType.VARCHAR, conn.getDatabaseType());

        assertThrows(AccessException.class, () -> schema.commitTable(conn, table));
        // The refused commit must leave neither the physical name nor the display name in use.
        assertEquals(Boolean.FALSE, schema.areTableNamesUsed(conn, "C_B23_NOLOCK", "B23 No Lock").getResultData());
    }
}
