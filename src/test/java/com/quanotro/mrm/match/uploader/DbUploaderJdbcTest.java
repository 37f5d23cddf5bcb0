/*
 * Checks that an upload asked to truncate its target table throws SipException when the truncate
 * fails, and leaves the table's existing rows in place without adding the file's rows. A
 * referenced key table in an H2 in-memory database makes the truncate fail. A proxy supplies the
 * helper settings the uploader asks for.
 */
package com.quanotro.mrm.match.uploader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quanotro.common.SipException;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Uploads a data file into a table of an in-memory database over JDBC, as the match jobs load
 * their work tables.
 */
class DbUploaderJdbcTest {

    private static final String URL = "jdbc:h2:mem:dbuploaderjdbc";

    @Test
    void anUploadWhoseTruncateFailsDoesNotAppendToTheOldRows(@TempDir File dir) throws Exception {
        // the open connection keeps the in-memory database for the uploader's own connections
        try (Connection conn = DriverManager.getConnection(URL, "cmx_ors", "secret"); Statement statement = conn.createStatement()) {
            // a table that another table references can't be truncated
            statement.execute("CREATE TABLE C_UP_KEY (ID VARCHAR(10) PRIMARY KEY)");
            // The reference from C_UP_REF is what makes the truncate of C_UP_KEY fail.
            statement.execute("CREATE TABLE C_UP_REF (ID VARCHAR(10) REFERENCES C_UP_KEY (ID))");
            statement.execute("INSERT INTO C_UP_KEY VALUES ('OLD')");
            // The uploader opens its own connections from this data, with the same URL and
            // credentials as the test's connection.
            JdbcConnectionData connd = new JdbcConnectionData("127.0.0.1", "ORCL", "cmx_ors", DatabaseType.ORACLE,
                    "org.h2.Driver", URL, true, "cmx_ors", "secret", new Properties(), null);
            File data = new File(dir, "keys0.dat");
            Files.write(data.toPath(), "NEW\n".getBytes(StandardCharsets.UTF_8));
            // The proxy answers connection data, a true truncate flag and the separator char 0x1e;
            // every other helper method answers false.
            DbUploaderHelper helper = (DbUploaderHelper) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {DbUploaderHelper.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getConnectionData": return connd;
                            case "isTruncateFlag": return true;
                            case "getFieldSeperator": return (char) 0x1e;
                            default: return false;
                        }
                    });

            assertThrows(SipException.class, () -> new DbUploaderJdbc().upload(helper,
                    List.of(new DbUploaderHelperImpl.ColumnInfo("ID", DataType.VARCHAR, 10)), "C_UP_KEY", data, true));
            try (ResultSet rows = statement.executeQuery("SELECT COUNT(*) FROM C_UP_KEY")) {
                rows.next();
                // A count of 1 means only the OLD row is left and NEW was never appended.
                assertEquals(1, rows.getInt(1));
            }
        }
    }
}
