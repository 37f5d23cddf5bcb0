package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.naming.Context;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.physical.AdminMatch;
import com.torsanor.cmx.server.admin.physical.AdminQuery;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCaller;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

/**
 * The ORS's script through the script bean from the test's JVM, under the write lock: on an ORS
 * with an exact and a fuzzy base object with match columns, a source system, a landing and a
 * staging table with its mapping and a query, the generated script has no error; run, it drops
 * and makes them again, and generated again it is the same script. It drops every table of the
 * ORS, so it runs after the other tests that make some, before HubServerIT.
 */
@ExtendWith(RunningHub.class)
@Order(Integer.MAX_VALUE - 1)
class ScriptCallerIT {

    @Test
    void runsTheGeneratedScriptAndGeneratesItAgain() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            ConnectionData conn = BusinessEntitySoapIT.login(context);
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            // The lock is taken before any repository change. A non-null answer from acquireLock
            // fails the test here, before anything is committed.
            assertNull(lock.acquireLock(conn, "127.0.0.1", "ScriptCallerIT", true));
            // The connection data must also carry the write lock, since every commit below is made
            // through this conn.
            conn.setHasWriteLock(true);
            try {
                setUp(context, conn);
                roundTrip(context, conn);
            } finally {
                // Released in finally, with the same host and name as the acquire, so that a
                // failed setup leaves the ORS unlocked for the later tests.
                lock.releaseLock(conn, "127.0.0.1", "ScriptCallerIT");
            }
        } finally {
            context.close();
        }
    }

    /** Generates the script, runs it, and generates it again. */
    static void roundTrip(Context context, ConnectionData conn) throws Exception {
        ScriptCaller scripts = RunningHub.bean(context, "ScriptCallerBean", ScriptCaller.class);
        String script = (String) scripts.generateScript(conn).getResultData();
        // The script itself is the failure message, so a failing run shows the whole generated
        // text.
        assertFalse(script.contains("// ERROR"), script);
        // These fragments must match the generator's spacing exactly, down to the double space
        // before the closing bracket. SC_CRM and the C_SC_STG_PERSON tables come from
        // StageLoadIT.setUp with the prefix SC.
        assertTrue(script.contains("CREATE TABLE( STAGING ) C_SC_STG_PERSON_CRM DISPLAY( 'SC Stg Person CRM' ) "
                + "SYSTEM( 'SC_CRM' ) PARENT( C_SC_STG_PERSON ) ( FULL_NAME, CITY, SCORE_AVG )"), script);
        assertTrue(script.contains("ALTER TABLE C_SC_MATCH_ORG ADD MATCH COLUMN ( FULL_NAME SOURCE( FULL_NAME ) , "
                + "CITY SOURCE( CITY )  )"), script);
        // Organization_Name over ORG_NAME is the fuzzy match key made in setUp. CITY is the exact
        // match column added after it.
        assertTrue(script.contains("ALTER TABLE C_SC_FUZZY_ORG ADD MATCH COLUMN ( Organization_Name SOURCE( ORG_NAME ) , "
                + "CITY SOURCE( CITY )  )"), script);
        assertTrue(script.contains("CREATE QUERY 'SC Match Org' GROUP( 'SC Queries' ) "), script);

        String answer = (String) scripts.executeScript(conn, script).getResultData();
        for (String line : answer.split("\n")) {
            // Every line of the answer must report success. Only the prefix "succe" is matched.
            assertTrue(line.contains("succe"), answer);
        }
        // The script is run and then generated again, and the two texts must be equal. This shows
        // that the run dropped and remade the same objects.
        assertEquals(script, scripts.generateScript(conn).getResultData());
    }

    /**
     * An exact base object with two match columns and a rule set, a fuzzy one with its match key
     * and an exact match column, a staging table with its mapping, and a query.
     */
    static void setUp(Context context, ConnectionData conn) throws Exception {
        AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
        AdminMatch match = RunningHub.bean(context, "AdminMatchBean", AdminMatch.class);
        AdminQuery queries = RunningHub.bean(context, "AdminQueryBean", AdminQuery.class);
        // This gives the source system, base object, landing, staging table and mapping that the
        // script's CREATE TABLE lines name.
        StageLoadIT.setUp(context, conn, "SC");

        ReposBaseObject org = baseObject(schema, conn, "C_SC_MATCH_ORG", true, "FULL_NAME", "CITY");
        ConsoleRemoteIT.addMatchColumns(match, schema, conn, org, "SC_MATCH_ORG_RULES", "FULL_NAME", "CITY");

        // exact false makes this the fuzzy base object, which gets a match key and not only exact
        // match columns.
        ReposBaseObject fuzzy = baseObject(schema, conn, "C_SC_FUZZY_ORG", false, "ORG_NAME", "CITY");
        ReposMatchingTable matching = (ReposMatchingTable) match.getMatchingTableWithColumnsAndRules(conn, fuzzy).getResultData();
        ReposMatchColumn key = matching.addMatchColumn("Organization_Name", null, List.of(fuzzy.getColumnByPhysicalName("ORG_NAME")),
                true, conn.getDatabaseType());
        // The key is marked and committed with the matching table before the exact CITY column is
        // added on top of it.
        key.setMatchKey(true);
        key.setMatchKeyWidth("STANDARD");
        schema.commitTable(conn, matching);
        ConsoleRemoteIT.addMatchColumns(match, schema, conn, fuzzy, "SC_FUZZY_ORG_RULES", "CITY");

        // The committed group is the one answered, and the query is attached to that group.
        ReposQueryGroup group = (ReposQueryGroup) queries.commitGroup(conn,
                ReposQueryGroup.createQueryGroup("SC Queries", "SC Queries")).getResultData();
        SelectStatementConstruct select = new SelectStatementConstruct();
        select.addToFromList(new Table("C_SC_MATCH_ORG"));
        select.addToSelectList(new SimpleColumn("C_SC_MATCH_ORG", "ROWID_OBJECT"));
        select.addToSelectList(new SimpleColumn("C_SC_MATCH_ORG", "FULL_NAME"));
        ReposQuery query = ReposQuery.createQuery("SC Match Org", "SC Match Org", group, select, conn.getDatabaseType());
        // Ties the query to the exact base object that its select reads from.
        query.addTable(org);
        queries.commitQuery(conn, query);
    }

    private static ReposBaseObject baseObject(AdminSchema schema, ConnectionData conn, String name, boolean exact,
            String... columns) throws Exception {
        // The physical name doubles as the display name.
        ReposBaseObject baseObject = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, name, name,
                conn.getDatabaseType());
        for (String column : columns) {
            baseObject.addColumnToTable(column, column, DataType.VARCHAR, conn.getDatabaseType());
        }
        baseObject.setExactMatch(exact);
        schema.commitTable(conn, baseObject);
        // Answers the table as read back after the commit, not the object built here. setUp looks
        // up its columns, such as ORG_NAME, on this read-back copy.
        return (ReposBaseObject) StageLoadIT.table(schema, conn, name);
    }
}
