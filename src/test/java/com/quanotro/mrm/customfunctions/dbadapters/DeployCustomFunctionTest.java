/*
 * Builds a jar holding the compiled Greeting class, then runs DeployCustomFunction.main twice with
 * scripted standard input. The first run adds and lists the function, and the second deletes it.
 * After each run the test queries C_REPOS_CUST_GUI_FUNC by function name. It expects the exact jar
 * bytes after the add and no row after the delete. The run helper swaps System.in and System.out
 * for in-memory streams and puts them back, so the tool's printed output can be searched. The
 * database is started once for the class, before the test.
 */
package com.quanotro.mrm.customfunctions.dbadapters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.mrm.customfunctions.api.CustomFunction;
import com.quanotro.testsupport.TestDatabases;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the interactive custom function tool through its command-line entry on the test ORS of the
 * Oracle stand-in, with the answers piped in as a user would type them.
 */
class DeployCustomFunctionTest {

    /**
     * Looks up the stored jar bytes by function name. The test binds Greeting.TEXT, so a row
     * exists only while the function is deployed.
     */
    private static final String SELECT_JAR = "SELECT EXTERNAL_FUNCTION_JAR FROM C_REPOS_CUST_GUI_FUNC WHERE FUNCTION_NAME = ?";

    @TempDir
    Path tmp;

    /**
     * Started once before any test, because both runs of the tool connect to the ORS.
     */
    @BeforeAll
    static void databases() throws Exception {
        TestDatabases.start();
    }

    @Test
    void mainAddsListsAndDeletesAFunction() throws Exception {
        Path jar = tmp.resolve("greeting.jar");
        // The resource path of the nested class. For example,
        // com.quanotro.mrm.customfunctions.dbadapters.DeployCustomFunctionTest$Greeting becomes
        // com/quanotro/mrm/customfunctions/dbadapters/DeployCustomFunctionTest$Greeting.class. The
        // same string is used for the classpath lookup and as the jar entry name, so the class
        // sits at its package path inside the jar.
        String entry = Greeting.class.getName().replace('.', '/') + ".class";
        // Resources close in reverse order, so the jar stream is finished before the file is
        // closed. This happens before the tool reads the jar and before its bytes are compared.
        try (OutputStream file = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(file);
             InputStream in = Greeting.class.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        // Answers to the tool's opening prompts, one per line; the blank line sends an empty
        // answer. Both runs start with the same text, because each call to main reads its input
        // from the beginning.
        String login = "oracle\n127.0.0.1\n\nORCL\nusernamepassword\ncmx_ors\n" + TestDatabases.databasePassword() + "\n";

        // an unknown letter at the type prompt asks again; an empty answer takes the default "dmh"
        String added = run(login + "A\n" + jar + "\n" + Greeting.class.getName() + "\nx\n\nL\nQ\n");
        // The rejected x answer must show up as the retry message in the captured output.
        assertTrue(added.contains("Type needs to be d, m, h or a combination of these letters"), added);
        // Finds the listing row: the first token, then the action text, then type dmh. Group 1
        // keeps that first token for the delete prompt; in a line such as "X1 Greeting dmh", group
        // 1 is "X1".
        Matcher row = Pattern.compile("(\\S+)\\s+" + Greeting.TEXT + "\\s+dmh").matcher(added);
        assertTrue(row.find(), added);
        // The statement stays open so the same query can be run again after the delete.
        try (Connection connection = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             PreparedStatement select = connection.prepareStatement(SELECT_JAR)) {
            select.setString(1, Greeting.TEXT);
            try (ResultSet stored = select.executeQuery()) {
                assertTrue(stored.next());
                // The stored column must equal the jar file byte for byte.
                assertArrayEquals(Files.readAllBytes(jar), stored.getBytes(1));
            }

            // the input ends without Q: the tool ends as on Q
            String deleted = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> run(login + "D\n" + row.group(1) + "\nL\n"));
            // The delete answers are D, the token from the listing, then L. The preemptive timeout
            // fails the test after 60 seconds instead of letting it hang if the tool keeps waiting
            // for input.
            assertTrue(deleted.contains("deleting row"), deleted);
            // Re-running the same statement shows whether the delete reached the table.
            try (ResultSet stored = select.executeQuery()) {
                assertFalse(stored.next(), deleted);
            }
        }
    }

    /**
     * Returns everything the tool printed while reading the given text as its input. The finally
     * block restores the process-wide streams even if main throws.
     */
    private static String run(String input) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        // Autoflush is on so printed text is in the buffer when main returns. UTF-8 encodes the
        // input and decodes the output alike.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            DeployCustomFunction.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The custom function deployed by the test. */
    public static class Greeting implements CustomFunction {

        /**
         * Used as the FUNCTION_NAME bound in the query and as the text matched in the listing.
         */
        static final String TEXT = "Greeting";

        public String getActionText() {
            return TEXT;
        }

        public Icon getGuiIcon() {
            return null;
        }

        public int getExecutionType() {
            return SERVER_FUNCTION;
        }

        /**
         * Empty bodies: the test deploys this class but never calls it.
         */
        public void executeServer(Properties functionProperties, String username, String password, String orsId,
                String baseObjectRowid, String baseObjectUid, String packageRowid, String packageUid, String[] recordIds) {
        }

        public void executeClient(Properties functionProperties, Frame frame, String username, String password,
                String orsId, String baseObjectRowid, String baseObjectUid, String packageRowid, String packageUid,
                String[] recordIds) {
        }
    }
}
