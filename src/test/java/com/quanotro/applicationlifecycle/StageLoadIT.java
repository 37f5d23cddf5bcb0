/*
 * Builds a staged-load pipeline and checks that it carries landing rows into a base object. The
 * test first takes the ORS write lock, has setUp create the source system, tables, graph function
 * and mapping through the console's beans, and then releases the lock. It then inserts two landing
 * rows over JDBC and polls the stage batch request until the process server accepts it. Finally it
 * runs the load once and reads one record back by its source key. setUp and table are static so
 * that ScriptCallerIT can build the same objects under the prefix SC.
 */
package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.reliability.AdminTrust;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * A staging table of a base object filled from a landing table through a mapping (straight columns
 * and one through Divide Integers), made with the console's beans from the test's JVM; landing
 * rows written over SQL from outside, then staged on the process server and loaded into the base
 * object by the services API's batch requests, and read back from the base object.
 */
@ExtendWith(RunningHub.class)
class StageLoadIT {

    @Test
    void stagesAndLoadsLandingRowsThroughTheMapping() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            // The map from getAllDatabases is keyed by the ORS id, and loginToDatabase turns the
            // master login into a connection for that ORS.
            ReposDatabase ors = ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("127.0.0.1-orcl-cmx_ors");
            ConnectionData conn = login.loginToDatabase(master, ors);
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            // The test goes on only when acquireLock answers null, and it then marks the
            // connection as holding the write lock before any commit.
            assertNull(lock.acquireLock(conn, "127.0.0.1", "StageLoadIT", true));
            conn.setHasWriteLock(true);
            try {
                setUp(context, conn, "IT");
            } finally {
                // Released in finally, so a failing setUp still frees the lock for the tests that
                // lock the same ORS later.
                lock.releaseLock(conn, "127.0.0.1", "StageLoadIT");
            }
        } finally {
            // The console context is closed here because the rest of the test uses only JDBC and
            // the services API through the hub.
            context.close();
        }
        try (Connection ors = hub.ors(); PreparedStatement insert = ors.prepareStatement("INSERT INTO C_IT_LND_PERSON "
                + "(PKEY, FULL_NAME, CITY, SCORE_TOTAL, SCORE_COUNT, LAST_UPDATE_DATE) VALUES (?, ?, ?, ?, ?, SYSDATE)")) {
            // Each row follows the insert's placeholders: PKEY, FULL_NAME, CITY, SCORE_TOTAL,
            // SCORE_COUNT. The mapping divides the scores, giving 90/3 = 30 for P1 and 70/2 = 35
            // for P2.
            Object[][] rows = {{"P1", "Ann Smith", "Lyon", 90, 3}, {"P2", "Bob Jones", "Oslo", 70, 2}};
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    // JDBC parameter indexes start at 1, so array slot i fills placeholder i + 1.
                    insert.setObject(i + 1, row[i]);
                }
                insert.executeUpdate();
            }
        }
        // the process server reads the new mapping from the repository within seconds
        String stage = "";
        // Polls at most 20 times, with no wait before the first try and 1.5 s before each later
        // one, so about 28.5 s in all. It stops at the first answer with ret-code 0.
        for (int i = 0; i < 20 && !stage.contains("ret-code=\"0\""); i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            stage = hub.request("ExecuteBatchStageRequest", "<table-name>C_IT_STG_PERSON_CRM</table-name>");
        }
        // If every try failed, the assertion reports the last answer from the stage request.
        assertTrue(stage.contains("ret-code=\"0\""), stage);
        // The load runs only once, since it follows a stage that has already succeeded.
        String load = hub.request("ExecuteBatchLoadRequest", "<table-name>C_IT_STG_PERSON_CRM</table-name>");
        assertTrue(load.contains("ret-code=\"0\""), load);

        // The record is found by source system and source key, where P2 is the PKEY that the
        // mapping carries into PKEY_SRC_OBJECT.
        String got = hub.request("GetRequest", "<quanotro-object-uid>BASE_OBJECT.C_IT_STG_PERSON</quanotro-object-uid>"
                + "<record-key><system-name>IT_CRM</system-name><source-key>P2</source-key></record-key>");
        assertTrue(got.contains("<value xsi:type=\"java:java.lang.String\">Bob Jones</value><name>FULL_NAME</name>"), got);
        assertTrue(got.contains("<value xsi:type=\"java:java.lang.String\">Oslo</value><name>CITY</name>"), got);
        // The (?s) flag lets .* span line breaks, and the xsi type is left open for the integer
        // value; 35 is P2's 70 / 2.
        assertTrue(got.matches("(?s).*<value xsi:type=\"[^\"]*\">35</value><name>SCORE_AVG</name>.*"), got);
    }

    /**
     * The source system, the base object, the landing table, the staging table and the mapping
     * from one to the other, as the console makes them; their names start with the prefix (IT:
     * the system IT_CRM, the tables C_IT_STG_PERSON, C_IT_LND_PERSON, C_IT_STG_PERSON_CRM).
     */
    static void setUp(Context context, ConnectionData conn, String prefix) throws Exception {
        AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
        AdminTrust trust = RunningHub.bean(context, "AdminTrustBean", AdminTrust.class);
        AdminNewCleanse cleanse = RunningHub.bean(context, "AdminNewCleanseBean", AdminNewCleanse.class);
        // commitSystem answers the stored system, and that object becomes the staging table's
        // source system.
        ReposSystem crm = (ReposSystem) trust.commitSystem(conn, ReposSystem.createNewSystem(prefix + "_CRM", "")).getResultData();

        ReposBaseObject person = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_" + prefix + "_STG_PERSON",
                prefix + " Stg Person", conn.getDatabaseType());
        person.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());
        person.addColumnToTable("CITY", "City", DataType.VARCHAR, conn.getDatabaseType());
        person.addColumnToTable("SCORE_AVG", "Score Avg", DataType.INT, conn.getDatabaseType());
        schema.commitTable(conn, person);
        // Re-read by name after the commit, so later steps work on the stored table; the mapping
        // needs its primary key and the keys of its columns.
        person = (ReposBaseObject) table(schema, conn, "C_" + prefix + "_STG_PERSON");

        ReposTable landing = ReposTable.createTable(TableType.LANDING, "C_" + prefix + "_LND_PERSON", prefix + " Lnd Person",
                conn.getDatabaseType());
        for (String column : new String[] {"PKEY", "FULL_NAME", "CITY"}) {
            landing.addColumnToTable(column, column, DataType.VARCHAR, conn.getDatabaseType());
        }
        landing.addColumnToTable("SCORE_TOTAL", "Score Total", DataType.INT, conn.getDatabaseType());
        landing.addColumnToTable("SCORE_COUNT", "Score Count", DataType.INT, conn.getDatabaseType());
        schema.commitTable(conn, landing);
        landing = table(schema, conn, "C_" + prefix + "_LND_PERSON");

        // A staging table is tied to its source system, to the base object as its parent, and to
        // the parent columns it stages.
        ReposStagingTable staging = (ReposStagingTable) ReposTable.createTable(TableType.STAGING, "C_" + prefix + "_STG_PERSON_CRM",
                prefix + " Stg Person CRM", conn.getDatabaseType());
        staging.setSourceSystem(crm);
        staging.setParentTable(person);
        List<ReposColumn> columns = new ArrayList<>();
        for (String column : new String[] {"FULL_NAME", "CITY", "SCORE_AVG"}) {
            columns.add(person.getColumnByPhysicalName(column));
        }
        // The three base-object columns become the staging columns; the staging column names used
        // in the mapping below must match them or the names the table gets by default.
        staging.setParentTableColumns(columns, conn.getDatabaseType(), false);
        schema.commitTable(conn, staging);
        staging = (ReposStagingTable) table(schema, conn, "C_" + prefix + "_STG_PERSON_CRM");

        FunctionLibrary mappings = null;
        Function divide = null;
        // Scans every library. mappings becomes the library named Mapping and divide becomes the
        // function named Divide Integers, wherever it lives; the last match wins, and either stays
        // null when nothing matches.
        for (FunctionLibrary library : (List<FunctionLibrary>) cleanse.getCleanseLibraries(conn).getResultData()) {
            if (library.getName().equals("Mapping")) {
                mappings = library;
            }
            for (Function function : library.getFunctions()) {
                if (function.getName().equals("Divide Integers")) {
                    divide = function;
                }
            }
        }
        Function function = new Function();
        function.setNew(true);
        function.setName(prefix + "_PERSON_CRM");
        function.setTypeCode(Function.GRAPH_FUNCTION);
        function.setLibrary(mappings);
        // The positions pair up: inputs 0 to 3 pass straight to outputs 0 to 3 (PKEY becomes
        // PKEY_SRC_OBJECT), while inputs 4 and 5 feed the division that fills output 4. The two
        // arrays must stay aligned with the links below.
        String[] inputs = {"PKEY", "FULL_NAME", "CITY", "LAST_UPDATE_DATE", "SCORE_TOTAL", "SCORE_COUNT"};
        String[] outputs = {"PKEY_SRC_OBJECT", "FULL_NAME", "CITY", "LAST_UPDATE_DATE", "SCORE_AVG"};
        for (int i = 0; i < inputs.length; i++) {
            // The rowids in0, in1 and so on are local ids that the links refer to before the
            // function is saved.
            function.getInputs().add(parameter("in" + i, inputs[i], i));
        }
        for (int i = 0; i < outputs.length; i++) {
            function.getOutputs().add(parameter("out" + i, outputs[i], i));
        }
        DataGraph graph = new DataGraph();
        graph.setNew(true);
        graph.setFunction(function);
        function.setDataGraph(graph);
        GraphComponent division = new GraphComponent();
        division.setNew(true);
        division.setType(GraphComponent.FUNCTION_CALL);
        division.setFunction(divide);
        division.setDisplayState(GraphComponent.STANDARD_DISPLAY);
        graph.getGraphComponents().add(division);
        // Adds the straight links for the first four positions only; SCORE_TOTAL and SCORE_COUNT
        // go through the division instead.
        for (int i = 0; i < 4; i++) {
            graph.getLinks().add(link(null, "in" + i, null, "out" + i));
        }
        // The first input of the library function takes SCORE_TOTAL and the second takes
        // SCORE_COUNT, both addressed by the rowids of its parameters.
        graph.getLinks().add(link(null, "in4", division, ((FunctionParameter) divide.getInputs().get(0)).getRowid()));
        graph.getLinks().add(link(null, "in5", division, ((FunctionParameter) divide.getInputs().get(1)).getRowid()));
        // The first output of the division goes to SCORE_AVG; with 70 and 2 that is 35.
        graph.getLinks().add(link(division, ((FunctionParameter) divide.getOutputs().get(0)).getRowid(), null, "out4"));
        // The saved function replaces the local one, so the mapping uses the rowid it was stored
        // under and the rowids of its parameters.
        function = (Function) cleanse.saveCleanseFunction(conn, function).getResultData();

        Mapping mapping = new Mapping();
        mapping.setNew(true);
        mapping.setName(prefix + "_PERSON_CRM");
        mapping.setSourceTableRowid(landing.getPrimaryKey());
        mapping.setTargetTableRowid(staging.getPrimaryKey());
        mapping.setFunctionRowid(function.getRowid());
        for (FunctionParameter input : (List<FunctionParameter>) function.getInputs()) {
            // This works because every input parameter is named after a landing column. Each map
            // key is that column's trimmed primary key, and its value is the rowid of the
            // parameter that reads the column.
            mapping.getColumnMappings().put(landing.getColumnByPhysicalName(input.getName()).getPrimaryKey().trim(), input.getRowid());
        }
        for (FunctionParameter output : (List<FunctionParameter>) function.getOutputs()) {
            // Output names match staging columns in the same way, including PKEY_SRC_OBJECT and
            // LAST_UPDATE_DATE, which setUp never adds itself.
            mapping.getColumnMappings().put(staging.getColumnByPhysicalName(output.getName()).getPrimaryKey().trim(), output.getRowid());
        }
        cleanse.saveMapping(conn, mapping);
        // committed again, the landing table gets the reject and raw tables of its mapping
        schema.commitTable(conn, table(schema, conn, "C_" + prefix + "_LND_PERSON"));
    }

    static ReposTable table(AdminSchema schema, ConnectionData conn, String name) throws Exception {
        // Takes the first table that getTableByName lists; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return (ReposTable) ((List<?>) schema.getTableByName(conn, name).getResultData()).get(0);
    }

    private static FunctionParameter parameter(String rowid, String name, int sequence) {
        FunctionParameter parameter = new FunctionParameter();
        parameter.setNew(true);
        parameter.setRowid(rowid);
        parameter.setName(name);
        // The type comes from the name: SCORE_TOTAL and SCORE_AVG become integer, LAST_UPDATE_DATE
        // becomes date, and PKEY and the rest become string.
        parameter.setTypeCode(name.startsWith("SCORE") ? "integer" : name.endsWith("_DATE") ? "date" : "string");
        parameter.setSequenceNumber(sequence);
        return parameter;
    }

    /**
     * A null component stands for the function being built, as in the straight links, while a
     * component's parameter is addressed by its rowid.
     */
    private static GraphLink link(GraphComponent source, String sourceParameter, GraphComponent target, String targetParameter) {
        GraphLink link = new GraphLink();
        link.setNew(true);
        link.setSourceFunction(source);
        link.setSourceParameterId(sourceParameter);
        link.setTargetFunction(target);
        link.setTargetParameterId(targetParameter);
        return link;
    }
}
