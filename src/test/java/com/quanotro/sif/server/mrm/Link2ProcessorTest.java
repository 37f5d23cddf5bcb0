/*
 * Tests that linking two records whose group ids are beyond the int range puts them into one
 * group. It builds the link table and its merge-history table in an in-memory H2 database in
 * Oracle mode. It then calls linkRequestCore on a Link2Processor whose Deala uses that same
 * connection, and counts the distinct groups left.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Links records of a base object in its link table (C_LNK_LINK here, with its group merge history
 * C_LNK_LMH) as a LINK2 request does.
 */
class Link2ProcessorTest {

    /** Groups made from link sequence values past 2.1 million, as 1000 times the value. */
    @Test
    void bridgesGroupsWhoseIdsPassTheIntRange() throws Exception {
        // An unnamed-delay H2 memory database is dropped when its last connection closes, so each
        // run starts empty.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:link2;MODE=Oracle");
                Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE C_LNK_LINK (ROWID_OBJECT CHAR(14), ORIG_ROWID_OBJECT_MATCHED CHAR(14),"
                    + " MATCH_REVERSE_IND INT, GROUP_ID CHAR(14), ROWID_MATCH_RULE CHAR(14), UNLINK_IND INT DEFAULT 0,"
                    + " CREATOR VARCHAR(50), CREATE_DATE TIMESTAMP, UPDATED_BY VARCHAR(50), LAST_UPDATE_DATE TIMESTAMP)");
            statement.execute("CREATE TABLE C_LNK_LMH (ROWID_OBJECT CHAR(14), ORIG_ROWID_OBJECT_MATCHED CHAR(14),"
                    + " MATCH_REVERSE_IND INT, ROWID_MATCH_RULE CHAR(14), GROUP_ID_TO CHAR(14), GROUP_ID_FROM CHAR(14),"
                    + " CREATE_DATE TIMESTAMP, CREATOR VARCHAR(50))");
            // 3000001000 and 3000002000 are both above 2147483647, the int maximum, so any reading
            // of a group id as an int would overflow.
            statement.execute("INSERT INTO C_LNK_LINK (ROWID_OBJECT, GROUP_ID) VALUES ('1', '3000001000'), ('2', '3000002000')");
            Link2Processor processor = new Link2Processor();
            processor.m_deala = new Deala(connection);

            // Record 2 is listed first, yet the expected surviving group is record 1's.
            List<String> members = new ArrayList<String>(List.of("2", "1"));
            // Links the members on ROWID_OBJECT under rule RULE as user admin and returns the
            // group they end up in.
            String groupId = processor.linkRequestCore(connection, "ORS", "C_LNK", "ROWID_OBJECT", members, "RULE", null, "admin");

            // Trimmed because CHAR(14) pads the value with blanks.
            assertEquals("3000001000", groupId.trim());
            try (ResultSet groups = statement.executeQuery("SELECT COUNT(DISTINCT GROUP_ID) FROM C_LNK_LINK")) {
                groups.next();
                // A single distinct group means record 2 was moved into record 1's group.
                assertEquals(1, groups.getInt(1));
            }
        }
    }
}
