/*
 * Builds ObjectDataAccessObject records by hand from parallel arrays of column names and SQL
 * types, with the key column named. One record is populated from an in-memory H2 table in Oracle
 * mode, changed and committed over that connection. The other is written to XML and rebuilt from
 * it.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

import com.quanotro.common.xml.dom.DOMUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;

/**
 * Commits a generic record read from a table, as the hierarchy records do.
 */
class ObjectDataAccessObjectTest {

    @Test
    void aChangedNumericValueIsSaved() throws Exception {
        // The in-memory database odao lives only as long as this connection, so each run starts
        // from an empty schema.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:odao;MODE=Oracle");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE C_AMOUNT (ROWID_OBJECT CHAR(14), AMOUNT NUMERIC(10,2))");
            statement.execute("INSERT INTO C_AMOUNT VALUES ('1', 12.50)");
            // Names and types are matched by position: ROWID_OBJECT is CHAR and is the key, AMOUNT
            // is NUMERIC.
            ObjectDataAccessObject record = new ObjectDataAccessObject(DataObjectType.OBJECT, "ROWID_OBJECT",
                new String[] {"ROWID_OBJECT", "AMOUNT"}, new int[] {Types.CHAR, Types.NUMERIC});
            record.setTable("C_AMOUNT");
            // The Oracle SQL builder writes the statement the commit runs, which H2 accepts in its
            // Oracle mode.
            record.setSqlBuilderHelper(SqlBuilderFactory.createInstance(DatabaseType.ORACLE));
            try (ResultSet row = statement.executeQuery("SELECT ROWID_OBJECT, AMOUNT FROM C_AMOUNT")) {
                row.next();
                // Populating from the row gives the record its stored key and the old amount 12.50
                // before the change.
                record.populate(row);
            }

            record.setColumnObject("AMOUNT", new BigDecimal("99.25"));
            record.commit(null, connection);

            try (ResultSet row = statement.executeQuery("SELECT AMOUNT FROM C_AMOUNT")) {
                row.next();
                // BigDecimal equality also compares scale, so the value must come back as 99.25
                // with two decimals, as NUMERIC(10,2) stores it.
                assertEquals(new BigDecimal("99.25"), row.getBigDecimal(1));
            }
        }
    }

    @Test
    void aRecordIsRebuiltFromItsXml() throws Exception {
        // The internal properties section is created and loaded from its classpath resource before
        // any XML is made.
        AppProperties.createAppPropertiesSection("internal");
        AppProperties.getInstance("internal").setPropertiesResourceName("resources/cmxserver_internal.properties");
        AppProperties.getInstance("internal").load();
        ObjectDataAccessObject record = new ObjectDataAccessObject(DataObjectType.OBJECT, "ROWID_OBJECT",
            new String[] {"ROWID_OBJECT", "CITY", "NOTE"}, new int[] {Types.CHAR, Types.VARCHAR, Types.VARCHAR});
        record.setColumnObject("ROWID_OBJECT", "SVR1.7");
        record.setColumnObject("CITY", "Oslo");
        // A null column value goes through toXml and fromXml and is expected back as null.
        record.setColumnObject("NOTE", null);

        ObjectDataAccessObject rebuilt = new ObjectDataAccessObject();
        rebuilt.fromXml(record.toXml(DOMUtil.newDocument()));

        assertEquals("SVR1.7", rebuilt.getPrimaryKey());
        assertEquals("Oslo", rebuilt.getColumnObject("CITY"));
        assertNull(rebuilt.getColumnObject("NOTE"));
    }
}
