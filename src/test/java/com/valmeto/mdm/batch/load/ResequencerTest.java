/*
 * Creates three tables in a named in-memory H2 database, seeds one source key with three staged
 * versions and runs the resequencer for block 0. It then counts how often each VERSION_SEQ value
 * appears. DB_CLOSE_DELAY=-1 keeps the database alive between connections, so the setup, the
 * resequencer and the check each open their own connection onto the same data. DROP ALL OBJECTS
 * clears it at the end.
 */
package com.valmeto.mdm.batch.load;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Renumbers the staged versions of one source key in a block, on an in-memory database that holds
 * only the stage, key reference and cross-reference tables that the resequencer reads.
 */
class ResequencerTest {

    @Test
    void singleRowGroupIsNumberedWithTheOtherGroups() throws Exception {
        // A name used only by this test keeps its data apart from other in-memory databases in the
        // same JVM.
        String url = "jdbc:h2:mem:resequencer_single_row;DB_CLOSE_DELAY=-1";
        try (Connection setup = DriverManager.getConnection(url); Statement st = setup.createStatement()) {
            st.execute("CREATE TABLE C_STG_PARTY (PKEY_SRC_OBJECT VARCHAR(255), VERSION_SEQ INT, "
                + "PERIOD_START_DATE TIMESTAMP, PERIOD_END_DATE TIMESTAMP, HUB_STATE_IND INT)");
            st.execute("CREATE TABLE T_KEY_REF (PKEY_SRC_OBJECT VARCHAR(255), VERSION_SEQ INT, BLOCK INT)");
            st.execute("CREATE TABLE C_PARTY_XREF (PKEY_SRC_OBJECT VARCHAR(255), ROWID_SYSTEM VARCHAR(14), "
                + "HUB_STATE_IND INT, PERIOD_START_DATE TIMESTAMP, PERIOD_END_DATE TIMESTAMP)");
            // One pending row (hub state -1) and two active rows of the same source key.
            st.execute("INSERT INTO C_STG_PARTY VALUES ('K1', 1, TIMESTAMP '2020-01-01 00:00:00', "
                + "TIMESTAMP '2020-12-31 00:00:00', -1)");
            st.execute("INSERT INTO C_STG_PARTY VALUES ('K1', 2, TIMESTAMP '2021-01-01 00:00:00', "
                + "TIMESTAMP '2021-12-31 00:00:00', 1)");
            st.execute("INSERT INTO C_STG_PARTY VALUES ('K1', 3, TIMESTAMP '2022-01-01 00:00:00', "
                + "TIMESTAMP '2022-12-31 00:00:00', 1)");
            // Every staged version gets a key reference row in block 0, the block the resequencer
            // is given below.
            st.execute("INSERT INTO T_KEY_REF VALUES ('K1', 1, 0), ('K1', 2, 0), ('K1', 3, 0)");
        }

        // Only the table name and the source system row id are set on the stage definition.
        MrmTable stage = new MrmTable();
        stage.getTable().setTableName("C_STG_PARTY");
        stage.getTable().setSourceSystemRowId("SYS0");
        Connection connection = DriverManager.getConnection(url);
        // With auto-commit off, the check connection sees the resequencer's changes only once they
        // are committed.
        connection.setAutoCommit(false);
        new Resequencer(connection, "C_PARTY_XREF", stage, "T_KEY_REF", 0).reSequenceStageTable();

        // Maps each VERSION_SEQ to the number of rows that hold it; merge with Integer::sum adds 1
        // per row, so rows holding 1, 2 and 3 give {1=1, 2=1, 3=1}.
        Map<Integer, Integer> sequenceCounts = new HashMap<Integer, Integer>();
        try (Connection check = DriverManager.getConnection(url); Statement st = check.createStatement();
                ResultSet rs = st.executeQuery("SELECT VERSION_SEQ FROM C_STG_PARTY")) {
            while (rs.next()) {
                sequenceCounts.merge(rs.getInt(1), 1, Integer::sum);
            }
            st.execute("DROP ALL OBJECTS");
        }
        // Each of 1, 2 and 3 must appear exactly once. The lone pending row and the two active
        // rows share one numbering, with no value repeated or skipped.
        Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
        expected.put(1, 1);
        expected.put(2, 1);
        expected.put(3, 1);
        assertEquals(expected, sequenceCounts);
    }
}
