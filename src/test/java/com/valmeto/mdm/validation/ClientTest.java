/*
 * Holds two tests of the validation tool. The first runs Client's main in a child JVM against the
 * shared test ORS, with check level FATAL_ERROR and "-e true", and the temp folder as working
 * directory. It then checks the two console lines, exit code 0, and that output.html in that
 * folder lacks two finding codes. The second builds connection data from a DB2 URL alone and
 * checks the URL that results.
 */
package com.valmeto.mdm.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the metadata validation tool through its command-line entry, in a JVM of its own since it
 * ends with System.exit, on the test ORS of the Oracle stand-in.
 */
class ClientTest {

    @TempDir
    Path tmp;

    @BeforeAll
    static void databases() throws Exception {
        // Starts the shared test databases once, before any test needs TestDatabases.JDBC_URL.
        TestDatabases.start();
    }

    @Test
    void mainValidatesTheOrsAndExitsByTheCheckLevel() throws Exception {
        Path log = tmp.resolve("validation.log");
        // The temp folder is the child's working directory, so the output.html it writes lands
        // where the test reads it.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Doracle.standin.dir=" + System.getProperty("oracle.standin.dir"),
                "-cp", System.getProperty("java.class.path"), Client.class.getName(),
                "-d", TestDatabases.JDBC_URL, "-n", "CMX_ORS", "-r", "1521", "-s", "CMX_ORS",
                "-u", "cmx_ors", "-p", TestDatabases.databasePassword(), "-l", "FATAL_ERROR", "-e", "true")
                .directory(tmp.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Allows five minutes; if the child is still running after that, it is killed and waited
        // for before its log is read.
        boolean ended = process.waitFor(300, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly().waitFor();
        }
        String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        assertTrue(ended, output);
        // The console lines are checked before the exit code, so any failure shows the full log.
        assertTrue(output.contains("Result of MET validation of the ORS : CMX_ORS"), output);
        assertTrue(output.contains("Check level : FATAL_ERROR"), output);
        assertEquals(0, process.exitValue(), output);
        // the seed's metadata gives each column's type and each table's indexes as the ORS has them
        String findings = new String(Files.readAllBytes(tmp.resolve("output.html")), StandardCharsets.UTF_8);
        // Each report check prints the whole report on failure.
        assertFalse(findings.contains("SIP-PV-10105"), findings);
        assertFalse(findings.contains("SIP-PV-10103"), findings);
    }

    @Test
    void db2UrlGivesPortAndDatabaseWhenTheyAreNotGivenApart() throws Exception {
        DbConnectionParameters params = new DbConnectionParameters();
        params.setDatabaseUrl("jdbc:db2://dbhost:50000/MDMDB:currentSchema=CMX_ORS;");
        params.setUser("cmx_ors");
        // Any non-empty value will do; only the URL is asserted.
        params.setPassword(Long.toHexString(System.nanoTime()));

        ConnectionData connectionData = new JdbcConnectionDataBuilder().setInputParameters(params).build();

        assertEquals("jdbc:db2://dbhost:50000/MDMDB", connectionData.getConnectionUrl());
    }
}
