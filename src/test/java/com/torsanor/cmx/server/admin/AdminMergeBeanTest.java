package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnmergedRecordsViaPackage;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;
import com.valmeto.mdm.sequence.SequenceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The merge manager's bean on two records of a base object (11 Carl, 12 Karl, written as the
 * fixture writes its records): the merge information of the pair, the merge through the services
 * request the bean sends (the hub's own merge, with the password the console's login keeps), and the
 * unmerge check before and after, and the unmerge, which restores the record and its xref; a record
 * of the source system (21 Dora) merged with two of the admin system's (22, 23) in one call, as the
 * console merges a record with several matches; an unmerged record (13 Carla) assigned to the
 * connected user and reassigned to another; the newly loaded records read through the package with
 * one of its columns, sorted on it.
 */
class AdminMergeBeanTest {

    private final AdminMergeBean merge = new AdminMergeBean();

    @BeforeAll
    static void records() throws Exception {
        AdminDataBeanFixture.start();
        // the login module checks a request's password through the master bean
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());
        try (Connection jdbc = AdminDataBeanFixture.adminConnection().getDatabaseConnection()) {
            record(jdbc, "11", "Carl", "SYS0");
            record(jdbc, "12", "Karl", "SYS0");
            if (!jdbc.getAutoCommit()) {
                jdbc.commit();
            }
        }
        // the repository tables' triggers stamp the new base object's change; the repository
        // change monitor (polling every 2 s) then gives the sequence pools its sequences
        for (int attempt = 0;; attempt++) {
            try {
                SequenceManager.getCurrentSequence(TestDatabases.ORS, AdminDataBeanFixture.BASE_OBJECT + "_MOQ");
                break;
            } catch (RuntimeException notYet) {
                assertTrue(attempt < 100, notYet.getMessage());
                Thread.sleep(200);
            }
        }
    }

    @Test
    void mergesARecordIntoItsMatchAndThenAllowsUnmergingItsXref() throws Exception {
        AdminLoginBean login = new AdminLoginBean();
        ConnectionData conn = login.loginToDatabase(login.loginUser("admin", TestDatabases.adminPassword()),
                ReposDatabase.getDatabaseById(TestDatabases.ORS));
        ReposBaseObject party = AdminDataBeanFixture.baseObject(conn);
        assertFalse((Boolean) merge.canUnmergeData(conn, party, "11", "11").getResultData());

        MergeInfo info = (MergeInfo) merge.getMergeInfo(conn, AdminDataBeanFixture.pkg(conn), "12", "11").getResultData();
        assertEquals("Karl", info.getUnmergedRecord().getColumnObject("NAME"));
        assertEquals("Carl", info.getMatchedRecord().getColumnObject("NAME"));
        merge.mergeData(conn, info);

        assertEquals(List.of("11"), column(conn, "SELECT ROWID_OBJECT FROM C_ADM_PARTY WHERE ROWID_OBJECT IN (?, ?)", "11", "12"));
        assertEquals(List.of("11"), column(conn, "SELECT ROWID_OBJECT FROM C_ADM_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "K12"));
        assertEquals(List.of("12"), column(conn, "SELECT SRC_ROWID_OBJECT FROM C_ADM_PARTY_HMRG WHERE TGT_ROWID_OBJECT = ? "
                + "AND UNMERGE_DATE IS NULL", "11"));
        assertTrue((Boolean) merge.canUnmergeData(conn, party, "11", "12").getResultData());

        merge.unmergeData(conn, party, "12", false);
        assertEquals(List.of("Karl"), column(conn, "SELECT NAME FROM C_ADM_PARTY WHERE ROWID_OBJECT = ?", "12"));
        assertEquals(List.of("12"), column(conn, "SELECT ROWID_OBJECT FROM C_ADM_PARTY_XREF WHERE PKEY_SRC_OBJECT = ?", "K12"));
    }

    @Test
    void mergesTwoRecordsIntoTheOneWithTheMoreTrustedNameInOneCall() throws Exception {
        AdminLoginBean login = new AdminLoginBean();
        ConnectionData conn = login.loginToDatabase(login.loginUser("admin", TestDatabases.adminPassword()),
                ReposDatabase.getDatabaseById(TestDatabases.ORS));
        // 21 comes from the system trusted more in NAME: its name wins, and the second of the merges
        // keeps it with a trust override that is not custom
        String crm = ReposSystem.getSystem(conn, AdminDataBeanFixture.SYSTEM).getPrimaryKey();
        try (Connection jdbc = conn.getDatabaseConnection()) {
            record(jdbc, "21", "Dora", crm);
            record(jdbc, "22", "Dorah", "SYS0");
            record(jdbc, "23", "Dorra", "SYS0");
            if (!jdbc.getAutoCommit()) {
                jdbc.commit();
            }
        }
        try {
            // as the console merges a record with two of its matches: the merge information of
            // each, the winning cells chosen across them, then one call with the first and the rest
            MergeInfo[] infos = new MergeInfo[2];
            for (int i = 0; i < infos.length; i++) {
                infos[i] = (MergeInfo) merge.getMergeInfo(conn, AdminDataBeanFixture.pkg(conn), String.valueOf(22 + i), "21")
                        .getResultData();
            }
            MergeInfo.indicateAcceptedCells(infos);
            merge.mergeData(conn, infos[0], new MergeInfo[] {infos[1]});

            assertEquals(List.of("21", "21", "21"), column(conn, "SELECT ROWID_OBJECT FROM C_ADM_PARTY_XREF WHERE PKEY_SRC_OBJECT "
                    + "IN (?, ?, ?)", "K21", "K22", "K23"));
            assertEquals(List.of("21"), column(conn, "SELECT ROWID_OBJECT FROM C_ADM_PARTY WHERE ROWID_OBJECT IN (?, ?, ?)",
                    "21", "22", "23"));
        } finally {
            try (Connection jdbc = conn.getDatabaseConnection()) {
                update(jdbc, "DELETE FROM C_ADM_PARTY_HMRG WHERE TGT_ROWID_OBJECT = ?", "21");
                for (String table : new String[] {"C_ADM_PARTY_CTL", "C_ADM_PARTY_XREF", "C_ADM_PARTY"}) {
                    update(jdbc, "DELETE FROM " + table + " WHERE ROWID_OBJECT IN (?, ?, ?)", "21", "22", "23");
                }
                if (!jdbc.getAutoCommit()) {
                    jdbc.commit();
                }
            }
        }
    }

    @Test
    void assignsAnUnmergedRecordToTheConnectedUserAndReassignsIt() throws Exception {
        AdminLoginBean login = new AdminLoginBean();
        ConnectionData conn = login.loginToDatabase(login.loginUser("admin", TestDatabases.adminPassword()),
                ReposDatabase.getDatabaseById(TestDatabases.ORS));
        try (Connection jdbc = conn.getDatabaseConnection()) {
            update(jdbc, "INSERT INTO C_ADM_PARTY (ROWID_OBJECT, CONSOLIDATION_IND, LAST_ROWID_SYSTEM, HUB_STATE_IND, NAME, "
                    + "CREATE_DATE, LAST_UPDATE_DATE) VALUES (?, 2, 'SYS0', 1, ?, SYSDATE, SYSDATE)", "13", "Carla");
            if (!jdbc.getAutoCommit()) {
                jdbc.commit();
            }
        }
        String assignee = "SELECT ROWID_USER FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_OBJECT = ?";
        merge.assignUnmergedRecords(conn, AdminDataBeanFixture.pkg(conn), 100, null);
        assertEquals(List.of(conn.getConnectedUser().getPrimaryKey().trim()), column(conn, assignee, "13"));

        merge.reassignRecords(conn, AdminDataBeanFixture.PACKAGE, new String[] {"13"}, "CMX_GLOBAL");
        assertEquals(List.of("CMX_GLOBAL"), column(conn, assignee, "13"));
    }

    @Test
    void readsUnmergedRecordsOfOnePackageColumnSortedOnIt() throws Exception {
        ConnectionData conn = AdminDataBeanFixture.adminConnection();
        ReposPackage pkg = AdminDataBeanFixture.pkg(conn);
        List<?> records = new DataAccessManager(conn).loadDataObjects(DataObjectType.OBJECT,
                new QueryCriteriaUnmergedRecordsViaPackage(new ConsolidationId[] {ConsolidationId.NEWLY_LOADED},
                        AdminDataBeanFixture.baseObject(conn), pkg, pkg.getPrimaryKeyColumn(), "NAME", false, List.of("NAME")));
        List<String> names = new ArrayList<String>();
        for (Object record : records) {
            names.add(String.valueOf(((ObjectDataObject) record).getColumnObject("NAME")));
        }
        List<String> descending = new ArrayList<String>(names);
        descending.sort(Comparator.reverseOrder());
        assertTrue(names.size() > 1, names.toString());
        assertEquals(descending, names);
    }

    /** A newly loaded record of a system with its xref and control rows, as the fixture writes them. */
    private static void record(Connection jdbc, String rowid, String name, String system) throws Exception {
        String party = AdminDataBeanFixture.BASE_OBJECT;
        update(jdbc, "INSERT INTO " + party + " (ROWID_OBJECT, CONSOLIDATION_IND, LAST_ROWID_SYSTEM, HUB_STATE_IND, NAME, "
                + "CREATE_DATE, LAST_UPDATE_DATE) VALUES (?, 4, ?, 1, ?, SYSDATE, SYSDATE)", rowid, system, name);
        update(jdbc, "INSERT INTO " + party + "_XREF (ROWID_XREF, PKEY_SRC_OBJECT, ROWID_OBJECT, ROWID_SYSTEM, "
                + "HUB_STATE_IND, ORIG_ROWID_OBJECT, NAME, SRC_LUD, CREATE_DATE, LAST_UPDATE_DATE) VALUES (?, ?, ?, ?, 1, "
                + "?, ?, SYSDATE, SYSDATE, SYSDATE)", rowid, "K" + rowid, rowid, system, rowid, name);
        update(jdbc, "INSERT INTO " + party + "_CTL (ROWID_OBJECT, NAME_LUD, NAME_LRS, NAME_SRX, CREATE_DATE, "
                + "LAST_UPDATE_DATE) VALUES (?, SYSDATE, ?, ?, SYSDATE, SYSDATE)", rowid, system, rowid);
    }

    private static void update(Connection jdbc, String sql, String... values) throws Exception {
        try (PreparedStatement statement = jdbc.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    /** The trimmed values of the first column of a query's rows. */
    private static List<String> column(ConnectionData conn, String sql, String... values) throws Exception {
        List<String> column = new ArrayList<String>();
        try (Connection jdbc = conn.getDatabaseConnection(); PreparedStatement statement = jdbc.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    column.add(rows.getString(1).trim());
                }
            }
        }
        return column;
    }
}
