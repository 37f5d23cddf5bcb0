/*
 * Reads one row of a table with a LAST_UPDATE_DATE column through SeedDeala. It changes STATUS,
 * marks the row with toUpdate and writes it with flush, then reads the table directly with SQL to
 * check that the change was stored and the lock column kept the value that was read.
 */
package com.valmeto.mdm.dba.deala;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valmeto.mdm.boc.PendingRow;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * SeedDeala writing back a row that it read, of an entity with an optimistic lock column.
 */
class SeedDealaTest {

    @Test
    void aChangedRowOfALockedEntityIsWrittenWithItsLockValueAsTheCondition() throws Exception {
        // The expected lock value is the same timestamp the INSERT below stores.
        Timestamp written = Timestamp.valueOf("2024-01-01 00:00:00");
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:seeddeala;MODE=Oracle");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE C_SEED_PEND (ROWID_CHANGE_CONTROL CHAR(14), STATUS VARCHAR2(10), LAST_UPDATE_DATE TIMESTAMP)");
            statement.execute("INSERT INTO C_SEED_PEND VALUES ('1', 'OPEN', TIMESTAMP '2024-01-01 00:00:00')");
            SeedDeala deala = new SeedDeala(connection);
            // Null arguments here make the query read the table's single row as a PendingRow.
            PendingRow row = deala.query(null, PendingRow.class, "C_SEED_PEND", null).get(0);

            // The order is set, toUpdate, flush: the write to the database happens only at flush.
            row.set("STATUS", "DONE");
            deala.toUpdate(row);
            deala.flush();

            try (ResultSet stored = statement.executeQuery("SELECT STATUS, LAST_UPDATE_DATE FROM C_SEED_PEND")) {
                stored.next();
                assertEquals("DONE", stored.getString(1));
                // LAST_UPDATE_DATE still holds the value that was read, so the write changed
                // STATUS and left the lock column as it was.
                assertEquals(written, stored.getTimestamp(2));
            }
        }
    }
}
