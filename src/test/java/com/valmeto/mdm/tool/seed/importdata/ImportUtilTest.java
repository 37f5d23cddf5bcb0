/*
 * Runs ImportUtil's main in a child JVM against its own Oracle URL, waits up to three minutes, and
 * requires exit code 0, with the captured console output as every assertion's message. It then
 * logs in with the same credentials and checks two things: each table in the ORS seed's metadata
 * exists in schema CMX_ORS, and C_REPOS_DB_RELEASE holds a row with LOCALE en_US.
 */
package com.valmeto.mdm.tool.seed.importdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.testsupport.TestDatabases;
import com.valmeto.mdm.tool.seed.SeedManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the seed import tool through its command-line entry, in a JVM of its own since it ends with
 * System.exit, into a database of its own on the Oracle stand-in.
 */
class ImportUtilTest {

    /** A SID of its own, so that the import does not add tables to the shared test databases. */
    private static final String URL = "jdbc:oracle:thin:@127.0.0.1:1521:IMPORTUTIL";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; here it holds only the
     * child's log.
     */
    @TempDir
    Path tmp;

    @BeforeAll
    static void databases() throws Exception {
        // Runs once, before any test, so the database behind URL is up before the child JVM
        // connects to it.
        TestDatabases.start();
    }

    @Test
    void mainCreatesTheOrsSchemaFromTheSeedDump() throws Exception {
        // A new random password on each run; the later login passes the same value that was given
        // to the tool.
        String password = UUID.randomUUID().toString();
        Path log = tmp.resolve("import.log");
        // The child uses this JVM's java binary and class path and gets the oracle.standin.dir
        // setting, so it reaches the same database folder; stderr is merged into stdout and both
        // go to the log.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Doracle.standin.dir=" + System.getProperty("oracle.standin.dir"),
                "-cp", System.getProperty("java.class.path"), ImportUtil.class.getName(),
                "-d", URL, "-s", "CMX_ORS", "-u", "cmx_ors", "-p", password)
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // On timeout waitFor returns false and leaves the child running.
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            // Kills the child and waits for it, so the log is complete before it is read and no
            // process outlives the test.
            process.destroyForcibly().waitFor();
        }
        String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        // Checked before exitValue, which throws for a process that has not ended.
        assertTrue(ended, output);
        assertEquals(0, process.exitValue(), output);

        // Loads the driver explicitly before DriverManager is asked for a connection.
        Class.forName("oracle.jdbc.driver.OracleDriver");
        try (Connection connection = DriverManager.getConnection(URL, "cmx_ors", password);
             Statement statement = connection.createStatement()) {
            for (TableMetaData table : SeedManager.loadMetadata(SeedManager.getOrsSeedUrl()).getTables()) {
                // Looks up each seed table by schema and name in the database's own metadata; one
                // hit is enough.
                try (ResultSet found = connection.getMetaData().getTables(null, "CMX_ORS", table.getName(), null)) {
                    assertTrue(found.next(), table.getName());
                }
            }
            try (ResultSet release = statement.executeQuery("SELECT LOCALE FROM C_REPOS_DB_RELEASE")) {
                assertTrue(release.next());
                // Only the first row's LOCALE is checked.
                assertEquals("en_US", release.getString(1));
            }
        }
    }
}
