/*
 * Checks the data tools' bean against the base object that AdminDataBeanFixture creates once per
 * JVM. Reads go through getData with a select built by select(), and column() turns each result
 * into a map keyed by trimmed rowid, so the assertions do not depend on row order. A user with no
 * role, created once in the @BeforeAll method through the master database, shows a refused read.
 * The admin connection shows a refused table listing until its write lock flag is set. The lookup
 * test writes a repository row directly and clears it again in a finally block.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaLookupDisplayColumn;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data tools' bean on a base object of the ORS: its records read through the bean, a record
 * written through the merge manager's bean, and calls refused to a caller without the privilege or
 * without the write lock; the display column of a lookup column.
 */
class AdminDataBeanTest {

    /**
     * Login name of the externally authenticated user who is assigned to the ORS with no role
     * there, so its reads must be refused.
     */
    private static final String READER = "adm_reader";

    private static boolean readerCreated;

    /**
     * JUnit makes a new test instance for each test method by default, so each test gets a bean of
     * its own.
     */
    private final AdminDataBean data = new AdminDataBean();

    @BeforeAll
    static void baseObject() throws Exception {
        // The fixture's start is synchronized and returns early once its base object exists, so
        // test classes can each call it.
        AdminDataBeanFixture.start();
        if (!readerCreated) {
            // a user of the ORS, authenticated elsewhere, with no role in it
            ConnectionData master = DataSourceConnectionData.createMasterDatabaseConnection(true);
            master.setConnectedUser(ReposUser.getUser("admin"));
            ReposUser reader = ReposUser.createUser(READER, "unused");
            reader.setExternallyAuthenticated(true);
            reader.commit(master);
            ReposDatabase.assignUsersToDatabases(master, Collections.singletonList(ReposUser.getUser(READER)),
                    Collections.singletonList(ReposDatabase.getDatabaseById(TestDatabases.ORS)));
            readerCreated = true;
        }
    }

    @Test
    void readsAndWritesARecordOfTheBaseObject() throws Exception {
        ConnectionData conn = AdminDataBeanFixture.adminConnection();
        ReposPackage pkg = AdminDataBeanFixture.pkg(conn);
        // A page of 10 holds all three fixture records (1 Ann, 2 Anne, 3 Bob), read through the
        // package view with ROWID_OBJECT and NAME.
        Result read = data.getData(conn, select(conn, AdminDataBeanFixture.PACKAGE, "NAME"), pkg, new Paging(10));
        assertEquals("Bob", column(read, "NAME").get("3"));

        // Only record 3 is put on hold: afterwards its CONSOLIDATION_IND must read 9, while record
        // 1 keeps the 4 the fixture wrote for a newly loaded record.
        new AdminMergeBean().putUnmergedRecordOnHold(conn, AdminDataBeanFixture.baseObject(conn), new String[] {"3"});

        // Read from the base object itself, without a package or paging, because CONSOLIDATION_IND
        // is not among the package's columns.
        Result written = data.getData(conn, select(conn, AdminDataBeanFixture.BASE_OBJECT, "CONSOLIDATION_IND"));
        assertEquals("9", column(written, "CONSOLIDATION_IND").get("3"));
        assertEquals("4", column(written, "CONSOLIDATION_IND").get("1"));
    }

    @Test
    void refusesCallsWithoutThePrivilegeOrTheWriteLock() throws Exception {
        ConnectionData reader = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        reader.setConnectedUser(ReposUser.getUser(READER));
        ReposPackage pkg = AdminDataBeanFixture.pkg(reader);
        // The refusal must be an AccessException carrying the code SIP-14114; the message is also
        // passed as the assertion's failure text.
        AccessException refused = assertThrows(AccessException.class, () -> data.getData(reader,
                select(reader, AdminDataBeanFixture.PACKAGE, "NAME"), pkg, new Paging(10)));
        assertTrue(refused.getMessage().contains("SIP-14114"), refused.getMessage());

        ConnectionData admin = AdminDataBeanFixture.adminConnection();
        // Admin has the privilege, but the bean refuses while the connection's write lock flag is
        // unset; only the flag is set afterwards, and no lock is taken through ServerLockHandler.
        assertThrows(AccessException.class, () -> data.getTablesForDataAdmin(admin));
        admin.setHasWriteLock(true);
        List tables = (List) data.getTablesForDataAdmin(admin).getResultData();
        assertTrue(tables.stream().anyMatch(t -> ((ReposTable) t).getPhysicalName().equals(AdminDataBeanFixture.BASE_OBJECT)));
    }

    @Test
    void findsTheDisplayColumnOfALookupColumn() throws Exception {
        ConnectionData conn = AdminDataBeanFixture.adminConnection();
        ReposBaseObject party = AdminDataBeanFixture.baseObject(conn);
        // NAME becomes the lookup column, and the same table's ROWID_OBJECT becomes its display
        // column, using their repository primary keys.
        String lookup = party.getColumnByPhysicalName("NAME").getPrimaryKey();
        String display = party.getColumnByPhysicalName("ROWID_OBJECT").getPrimaryKey();
        setLookup(conn, lookup, display);
        try {
            List<ReposColumn> columns = ReposColumn.getColumns(conn, new QueryCriteriaLookupDisplayColumn(lookup));
            // Both keys are trimmed, so that blank padding on either side does not fail the
            // comparison.
            assertEquals(display.trim(), columns.get(0).getPrimaryKey().trim());
        } finally {
            // Runs even when the assertion fails: a null display sets LU_ROWID_COLUMN back to SQL
            // NULL.
            setLookup(conn, lookup, null);
        }
    }

    /** Points a column's lookup at a display column, as its repository row holds it. */
    private static void setLookup(ConnectionData conn, String column, String display) throws Exception {
        try (Connection jdbc = conn.getDatabaseConnection();
                PreparedStatement update = jdbc.prepareStatement("UPDATE C_REPOS_COLUMN SET LU_ROWID_COLUMN = ? WHERE ROWID_COLUMN = ?")) {
            update.setString(1, display);
            update.setString(2, column);
            update.executeUpdate();
            // JDBC's commit throws on a connection in auto-commit mode, so the commit is done only
            // when auto-commit is off.
            if (!jdbc.getAutoCommit()) {
                jdbc.commit();
            }
        }
    }

    /**
     * Columns are left unqualified so that the same builder works on the package view or on the
     * base object; ROWID_OBJECT comes first because column() keys by it.
     */
    private static SelectStatementBuilder select(ConnectionData conn, String table, String column) {
        SelectStatementBuilder select = conn.createSelectStatementBuilder();
        select.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        select.addToSelectList(new SimpleColumn(column));
        select.addToFromList(table);
        return select;
    }

    /** The values of a column of the records of a result, by trimmed rowid. */
    private static Map<String, String> column(Result result, String column) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        for (Object row : (List) result.getResultData()) {
            ObjectDataObject record = (ObjectDataObject) row;
            // String.valueOf turns a null cell into "null" instead of throwing; a repeated rowid
            // keeps only the value of the last row read.
            values.put(record.getColumnObject("ROWID_OBJECT").toString().trim(), String.valueOf(record.getColumnObject(column)));
        }
        return values;
    }
}
