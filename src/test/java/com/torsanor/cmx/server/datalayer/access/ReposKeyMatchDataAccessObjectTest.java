/*
 * Creates a C_REPOS_KEY_MATCH table in an in-memory H2 database and inserts one row that sets only
 * ROWID_TABLE, ROWID_SYSTEM_1 and AUTOMERGE_IND. It then populates a ReposKeyMatchDataAccessObject
 * from that row, read through SELECT *. The test expects system one's row id to be SYS0 and system
 * two's to be null.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Loads a C_REPOS_KEY_MATCH row from an in-memory H2 table.
 */
class ReposKeyMatchDataAccessObjectTest {

    @Test
    void populateReadsNullSystemRowIdAsNull() throws Exception {
        // The in-memory database keymatch exists only while a connection to it is open, so closing
        // this one discards table and row.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:keymatch");
             Statement statement = connection.createStatement()) {
            // The insert leaves out a null ROWID_SYSTEM_2, so such a row is stored.
            statement.execute("CREATE TABLE C_REPOS_KEY_MATCH (ROWID_TABLE CHAR(14), ROWID_SYSTEM_1 CHAR(14),"
                + " ROWID_SYSTEM_2 CHAR(14), CREATE_DATE TIMESTAMP, CREATOR VARCHAR(50),"
                + " LAST_UPDATE_DATE TIMESTAMP, UPDATED_BY VARCHAR(50), AUTOMERGE_IND INT)");
            // Columns not named in the insert, ROWID_SYSTEM_2 among them, are stored as NULL.
            statement.execute("INSERT INTO C_REPOS_KEY_MATCH (ROWID_TABLE, ROWID_SYSTEM_1, AUTOMERGE_IND)"
                + " VALUES ('SVR1.1', 'SYS0', 1)");
            try (ResultSet row = statement.executeQuery("SELECT * FROM C_REPOS_KEY_MATCH")) {
                // next() moves onto the single row; populate reads from the row the result set
                // stands on.
                row.next();
                ReposKeyMatchDataAccessObject keyMatch = new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH);
                keyMatch.populate(row);
                assertEquals("SYS0", keyMatch.getSystemOneRowId());
                assertNull(keyMatch.getSystemTwoRowId());
            }
        }
    }
}
