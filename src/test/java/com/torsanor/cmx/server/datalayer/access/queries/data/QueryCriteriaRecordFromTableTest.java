/*
 * Runs the SQL that QueryCriteriaRecordFromTable writes into a select builder against an in-memory
 * database in Oracle mode, then checks which rows come back. The database holds a base table and
 * its cross-reference table.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

/**
 * The record of a table that a key names, as the row id or as a source key of a system in the
 * table's cross-references, read with the SQL the criteria build.
 */
class QueryCriteriaRecordFromTableTest {

    @Test
    void aRecordFoundByItsRowidIsReadOnce() throws Exception {
        // The named in-memory database lives only while this connection is open, so the tables are
        // gone once the try block ends. Oracle mode lets the builder's Oracle SQL run.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:qcrft;MODE=Oracle");
                Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE C_ORG (ROWID_OBJECT VARCHAR(14), FULL_NAME VARCHAR(100))");
            statement.execute("CREATE TABLE C_ORG_XREF (ROWID_OBJECT VARCHAR(14), ROWID_SYSTEM VARCHAR(14),"
                    + " PKEY_SRC_OBJECT VARCHAR(255))");
            statement.execute("INSERT INTO C_ORG VALUES ('1', 'Acme'), ('2', 'Beta')");
            // Each base row has one cross-reference row of system SYS0, and the source keys K1 and
            // K2 differ from the row ids.
            statement.execute("INSERT INTO C_ORG_XREF VALUES ('1', 'SYS0', 'K1'), ('2', 'SYS0', 'K2')");
            QueryCriteriaRecordFromTable criteria = new QueryCriteriaRecordFromTable("C_ORG", "ROWID_OBJECT", "1");
            // With source-key checking set for SYS0, the key 1 could match by row id or by source
            // key. Exactly one Acme must come back, so matching both ways must not repeat a row or
            // add one.
            criteria.setCheckForRowidAsPkeySource("SYS0");
            SelectStatementBuilder select = SqlBuilderFactory.createInstance(DatabaseType.ORACLE)
                    .createSelectStatementBuilder();
            criteria.constructQuery(select);

            List<String> names = new ArrayList<>();
            try (ResultSet rows = statement.executeQuery(select.getSqlStatement())) {
                while (rows.next()) {
                    names.add(rows.getString("FULL_NAME"));
                }
            }
            // The generated SQL is the failure message.
            assertEquals(List.of("Acme"), names, select.getSqlStatement());
        }
    }
}
