package com.valmeto.mdm.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Loads rows into a table of an in-memory database through a loader thread, as the tokenize job
 * loads its key rows.
 */
class JdbcLoaderTest {

    private static final String URL = "jdbc:h2:mem:jdbcloader";

    @Test
    void closeReportsALastBlockThatFailsToLoad() throws Exception {
        // the open connection keeps the in-memory database for the loader thread's own connection
        try (Connection conn = DriverManager.getConnection(URL, "cmx_ors", "secret"); Statement statement = conn.createStatement()) {
            // ID is the primary key, so a second row with ID 1 cannot be inserted.
            statement.execute("CREATE TABLE C_LOAD_KEY (ID INT PRIMARY KEY)");
            // The driver class and URL point at the H2 database opened above, with the same user
            // and password.
            JdbcConnectionData connd = new JdbcConnectionData("127.0.0.1", "ORCL", "cmx_ors", DatabaseType.ORACLE,
                    "org.h2.Driver", URL, true, "cmx_ors", "secret", new Properties(), null);

            JdbcLoader loader = new JdbcLoader(connd, "C_LOAD_KEY");
            // The thread reads the loader's queue m_q and is added to m_threads by hand before it
            // starts.
            LoaderThread thread = new LoaderThread(loader, loader.m_q, connd);
            loader.m_threads.add(thread);
            thread.start();

            // the same key twice: the block that close() flushes cannot be inserted
            Sender sender = loader.createSender();
            sender.put(row(1));
            sender.put(row(1));

            // The last block's insert failure surfaces from close() with this message.
            Exception failure = assertThrows(Exception.class, loader::close);
            assertEquals("loader failure", failure.getMessage());
        }
    }

    private static Row row(int id) {
        Row row = new Row();
        row.setTableName("C_LOAD_KEY");
        row.set("ID", id);
        return row;
    }
}
