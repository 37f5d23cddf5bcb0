/*
 * Runs the loader's fetchColumnMetaData against an in-memory H2 database in Oracle mode. A plain
 * table named ALL_TAB_COLUMNS holds one NVARCHAR2 column row, and the test checks the column type
 * and size the loader puts into the given table's metadata.
 */
package com.valmeto.mdm.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The columns of a schema as the Oracle loader reads them from the dictionary view ALL_TAB_COLUMNS
 * (here a table of that name holding the rows Oracle would give).
 */
class OracleMetadataLoaderTest {

    @Test
    void readsANationalVaryingCharacterColumnAsVarying() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:oracle_metadata;MODE=Oracle");
                Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE ALL_TAB_COLUMNS (OWNER VARCHAR(30), TABLE_NAME VARCHAR(30),"
                    + " COLUMN_NAME VARCHAR(30), DATA_TYPE VARCHAR(30), DATA_LENGTH INT, DATA_PRECISION INT,"
                    + " DATA_SCALE INT, CHAR_LENGTH INT, NULLABLE CHAR(1), COLUMN_ID INT, DATA_DEFAULT VARCHAR(30))");
            // DATA_LENGTH is 200 while CHAR_LENGTH is 100; the expected size of 100 shows that the
            // loader takes the character length.
            statement.execute("INSERT INTO ALL_TAB_COLUMNS VALUES ('CMX_ORS', 'C_PARTY', 'FULL_NAME', 'NVARCHAR2',"
                    + " 200, NULL, NULL, 100, 'Y', 1, NULL)");
            TableMetaData party = new TableMetaData();
            party.setName("C_PARTY");

            // The schema is passed in lower case while OWNER is stored in upper case, so the row
            // is only found if the loader matches the two regardless of case.
            new OracleMetadataLoader().fetchColumnMetaData(connection, "cmx_ors", Map.of("C_PARTY", party));

            ColumnMetaData fullName = party.getColumns().get(0);
            // The national varying type is read as plain VARCHAR.
            assertEquals(Types.VARCHAR, fullName.getDataType());
            assertEquals(100, fullName.getSize());
        }
    }
}
