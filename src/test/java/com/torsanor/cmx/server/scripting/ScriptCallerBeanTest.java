/*
 * Exercises ScriptCallerBean on a test ORS. One test asks it to generate the script for a freshly
 * created base object and checks the column line. Two tests run scripts that add a match column
 * and a match rule, or add one rule and then drop rules by number, and read the matching table
 * back through AdminMatchBean. Each writing test takes a server lock on its base object and marks
 * the connection as holding the write lock. It then runs the script and refreshes the EMI table
 * inside the try, and releases the lock in finally so a failing run leaves no lock behind.
 */
package com.torsanor.cmx.server.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.physical.AdminMatchBean;
import com.torsanor.cmx.server.admin.physical.AdminSchemaBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

/**
 * The script the console asks of the seeded ORS names the column types of a base object; a script
 * run on it adds a match rule with the attributes it gives each match column, and drops a rule by
 * its number.
 */
class ScriptCallerBeanTest {

    @BeforeAll
    static void hub() throws Exception {
        // Runs once for the whole class: the test databases are started first, then the server is
        // initialized with monitoring.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void scriptNamesColumnTypes() throws Exception {
        ConnectionData conn = TestDatabases.createBaseObject("C_S33_PARTY");

        // getResultData returns an Object, so it is cast to String, which holds the generated
        // script text.
        String script = (String) new ScriptCallerBean().generateScript(conn).getResultData();

        // The whole script is the failure message, so a failed check shows the generated text; a
        // script containing ERROR fails before the column line is looked for.
        assertFalse(script.contains("ERROR"), script);
        assertTrue(script.contains("FULL_NAME DISPLAY( 'Full Name' ) VARCHAR2( "), script);
    }

    @Test
    void addMatchRuleAddsARuleWithTheAttributesOfItsMatchColumn() throws Exception {
        ConnectionData conn = TestDatabases.createBaseObject("C_S75_ORG");
        ServerLockHandler locks = new ServerLockHandler();
        locks.acquireLock(conn, "127.0.0.1", "C_S75_ORG", 600000L);
        conn.setHasWriteLock(true);
        String answer;
        try {
            // The second statement gives FULL_NAME the attributes '100', NULL and NON-EQUAL; the
            // checks below expect a null matching indicator of 1, non-equal matching on and
            // substring matching off.
            answer = (String) new ScriptCallerBean().executeScript(conn,
                    "ALTER TABLE C_S75_ORG ADD MATCH COLUMN ( FULL_NAME SOURCE( FULL_NAME )  )\n"
                    + "ALTER TABLE C_S75_ORG ADD MATCH RULE AUTO( NO ) ( FULL_NAME( '100', NULL, NON-EQUAL ) )").getResultData();
            // Runs inside the try, so the EMI table is refreshed while the lock is still held.
            updateEmiTable(conn, "C_S75_ORG");
        } finally {
            locks.releaseLock(conn, "127.0.0.1", "C_S75_ORG");
        }

        assertTrue(answer.contains("to add match rule succeeded"), answer);
        ReposMatchingTable matching = (ReposMatchingTable) new AdminMatchBean().getMatchingTableWithColumnsAndRules(conn,
                (ReposBaseObject) ReposTable.getTableByName(conn, "C_S75_ORG")).getResultData();
        // Reads only the first rule of the first rule set, which is the one rule this script added
        // to a newly created base object.
        ReposMatchRule rule = matching.getMatchRuleSets().get(0).getMatchRules().get(0);
        ReposMatchRuleComponent component = rule.getMatchRuleComponents().get(0);
        // Four values are compared as one list, so a failure shows every mismatch at once; the row
        // ids are trimmed so any padding in the stored values does not affect the comparison.
        assertEquals(List.of(matching.getMatchColumns().get(0).getPrimaryKey().trim(), 1, true, false),
                List.of(component.getMatchColumnRowId().trim(), component.getNullMatchingIndicator(),
                        component.isNonEqualMatchingEnabled(), component.isSubstringMatchingEnabled()));
    }

    @Test
    void dropMatchRuleDropsTheNumberedRuleAndRefusesOneBeyondTheRules() throws Exception {
        ConnectionData conn = TestDatabases.createBaseObject("C_S75_DROP");
        ServerLockHandler locks = new ServerLockHandler();
        locks.acquireLock(conn, "127.0.0.1", "C_S75_DROP", 600000L);
        conn.setHasWriteLock(true);
        String[] answer;
        try {
            // The answer is split by line so that answer[i] is the reply to the i-th statement.
            // With one rule added, dropping rule 2 lies beyond the rules and must not succeed,
            // while dropping rule 1 removes it.
            answer = ((String) new ScriptCallerBean().executeScript(conn,
                    "ALTER TABLE C_S75_DROP ADD MATCH COLUMN ( FULL_NAME SOURCE( FULL_NAME )  )\n"
                    + "ALTER TABLE C_S75_DROP ADD MATCH RULE AUTO( NO ) ( FULL_NAME( '100' ) )\n"
                    + "ALTER TABLE C_S75_DROP DROP MATCH RULE ( 2 )\n"
                    + "ALTER TABLE C_S75_DROP DROP MATCH RULE ( 1 )").getResultData()).split("\n");
            updateEmiTable(conn, "C_S75_DROP");
        } finally {
            locks.releaseLock(conn, "127.0.0.1", "C_S75_DROP");
        }

        assertFalse(answer[2].contains("succeeded"), answer[2]);
        assertTrue(answer[3].contains("to drop match rule(s) succeeded"), answer[3]);
        ReposMatchingTable matching = (ReposMatchingTable) new AdminMatchBean().getMatchingTableWithColumnsAndRules(conn,
                (ReposBaseObject) ReposTable.getTableByName(conn, "C_S75_DROP")).getResultData();
        // Once rule 1 is dropped, no rule set is left at all; the expected value is an empty list,
        // not a set holding no rules.
        assertEquals(List.of(), matching.getMatchRuleSets());
    }

    /** As the console does after a change of match columns, so that the ORS validates again. */
    private static void updateEmiTable(ConnectionData conn, String baseObject) throws Exception {
        // The matching table is read only to get its parent table, the base object whose EMI table
        // is created or updated.
        ReposMatchingTable matching = (ReposMatchingTable) new AdminMatchBean().getMatchingTableWithColumnsAndRules(conn,
                (ReposBaseObject) ReposTable.getTableByName(conn, baseObject)).getResultData();
        new AdminSchemaBean().createOrUpdateEmiTable(conn, (ReposBaseObject) matching.getParentTable());
    }
}
