package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.util.List;
import java.util.Map;

import javax.naming.Context;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.ejbs.RepositoryTestingEjb;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminData;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.physical.AdminMatch;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

/**
 * The console's beans called as the console calls them, from the test's JVM over WildFly remoting
 * against the running hub: the login, the login to the ORS, a base object refused without the
 * write lock, the lock, and the base object with a column created and read back; then batch jobs
 * of a record of it, run on the ORS's own JDBC connections and on the process server (the hub's
 * own cleanse.war, where the seed registers it), requested over XML over HTTP.
 */
@ExtendWith(RunningHub.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleRemoteIT {

    @Test
    @Order(1)
    void createsABaseObjectUnderTheWriteLockOnly() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            ReposDatabase ors = ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("127.0.0.1-orcl-cmx_ors");
            ConnectionData conn = login.loginToDatabase(master, ors);
            AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
            ReposBaseObject party = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_PARTY",
                    "IT Party", conn.getDatabaseType());
            party.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());

            assertThrows(AccessException.class, () -> schema.commitTable(conn, party));

            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            assertNull(lock.acquireLock(conn, "127.0.0.1", "ConsoleRemoteIT", true));
            // the lock is held: the connection the client holds was sent by value, so it marks it itself
            conn.setHasWriteLock(true);
            try {
                schema.commitTable(conn, party);
                List tables = (List) schema.getTableByName(conn, "C_IT_PARTY").getResultData();
                assertEquals(1, tables.size());
                assertNotNull(((ReposBaseObject) tables.get(0)).getColumnByPhysicalName("FULL_NAME"));
            } finally {
                lock.releaseLock(conn, "127.0.0.1", "ConsoleRemoteIT");
            }
        } finally {
            context.close();
        }
    }

    @Test
    @Order(2)
    void recalculatesAndUnmergesOnTheProcessServer() throws Exception {
        // the hub reads the new base object and its key sequence within seconds: until then a put fails
        String put = "";
        for (int i = 0; i < 20 && !put.contains("<action-type>Insert"); i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            put = RunningHub.get().request("PutRequest", "<record><quanotro-object-uid>BASE_OBJECT.C_IT_PARTY</quanotro-object-uid>"
                    + "<field><value xsi:type=\"java:java.lang.String\">Acme</value><name>FULL_NAME</name></field></record>"
                    + "<record-key><system-name>Admin</system-name><source-key>K1</source-key></record-key>");
        }
        assertTrue(put.contains("<action-type>Insert"), put);
        for (String job : new String[] {"RecalculateBo", "Unmerge", "KeyMatch", "CleanStrp", "Synchronize", "Promote"}) {
            String answer = RunningHub.get().request("ExecuteBatch" + job + "Request", "<table-name>C_IT_PARTY</table-name>"
                    + "<source-table-name>C_IT_PARTY_XREF</source-table-name>");
            assertTrue(answer.contains("ret-code=\"0\""), job + ": " + answer);
        }
    }

    @Test
    @Order(3)
    void testsUniquenessOfAColumnFromAnotherJvm() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            ReposDatabase ors = ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("127.0.0.1-orcl-cmx_ors");
            ConnectionData conn = login.loginToDatabase(master, ors);
            ExecutionObjectTestUnique unique = (ExecutionObjectTestUnique) new DataAccessManager(conn)
                    .createExecutionObject(ExecutionObjectType.TEST_UNIQUE);
            unique.setTableName("C_IT_PARTY");
            unique.setColumnList("ROWID_OBJECT");
            // the execution object crosses the wire both ways: the answer is the one the server ran
            ExecutionObjectTestUnique tested = RunningHub.bean(context, "RepositoryTestingEjb", RepositoryTestingEjb.class)
                    .executeTestUnique(conn, unique);
            assertEquals(0, tested.getReturnCode());
            assertNull(tested.getErrorMessage());
        } finally {
            context.close();
        }
    }

    @Test
    @Order(4)
    void changesATwoColumnMatchTableAndValidatesWithItsEmiTableInStep() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            ReposDatabase ors = ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("127.0.0.1-orcl-cmx_ors");
            ConnectionData conn = login.loginToDatabase(master, ors);
            AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
            AdminMatch match = RunningHub.bean(context, "AdminMatchBean", AdminMatch.class);
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            assertNull(lock.acquireLock(conn, "127.0.0.1", "ConsoleRemoteIT", true));
            conn.setHasWriteLock(true);
            try {
                ReposBaseObject person = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_PERSON",
                        "IT Person", conn.getDatabaseType());
                person.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType());
                person.addColumnToTable("CITY", "City", DataType.VARCHAR, conn.getDatabaseType());
                person.setExactMatch(true);
                schema.commitTable(conn, person);
                ReposBaseObject committed = (ReposBaseObject) ((List) schema.getTableByName(conn, "C_IT_PERSON").getResultData()).get(0);
                ReposMatchingTable matching = addMatchColumns(match, schema, conn, committed, "IT_PERSON_RULES", "FULL_NAME", "CITY");

                // read back, the match columns come with their source columns and commit again
                assertEquals(2, matching.getMatchColumns().size());
                matching.getMatchRuleSets().get(0).getMatchRules().get(0).enableAutoMerge(true);
                schema.commitTable(conn, matching);

                // the console's base object: the one that holds its matching table
                ReposBaseObject withMatching = (ReposBaseObject) matching.getParentTable();
                assertTrue(schema.checkEmiTable(conn, withMatching));
                schema.createOrUpdateEmiTable(conn, withMatching);
                // read again: the base object sent holds its _EMI table as it was read
                assertFalse(schema.checkEmiTable(conn,
                        (ReposBaseObject) ((List) schema.getTableByName(conn, "C_IT_PERSON").getResultData()).get(0)));
            } finally {
                lock.releaseLock(conn, "127.0.0.1", "ConsoleRemoteIT");
            }
            AdminRepository repository = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class);
            assertEquals(0, repository.validateOrs(conn, null, "admin").getNError().intValue());
            assertTrue(hub.request("GetOrsMetadataRequest", "").contains("<get-ors-metadata-response"));
        } finally {
            context.close();
        }
    }

    @Test
    @Order(5)
    void readsTheRecordsOfABaseObjectFromAnotherJvm() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            ReposDatabase ors = ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get("127.0.0.1-orcl-cmx_ors");
            ConnectionData conn = login.loginToDatabase(master, ors);
            SelectStatementBuilder select = conn.createSelectStatementBuilder();
            select.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
            select.addToSelectList(new SimpleColumn("FULL_NAME"));
            select.addToFromList("C_IT_PARTY");
            // the answer crosses the wire with the statement's helper, read with the README's opens only
            List records = (List) RunningHub.bean(context, "AdminDataBean", AdminData.class).getData(conn, select)
                    .getResultData();
            assertEquals("Acme", String.valueOf(((ObjectDataObject) records.get(0)).getColumnObject("FULL_NAME")));
        } finally {
            context.close();
        }
    }

    /**
     * Adds to a committed base object exact match columns on its columns of the same names and a
     * rule set of all its match columns, as the console does, and answers its matching table read
     * back.
     */
    static ReposMatchingTable addMatchColumns(AdminMatch match, AdminSchema schema, ConnectionData conn,
            ReposBaseObject baseObject, String ruleSetName, String... columns) throws Exception {
        ReposMatchingTable matching = (ReposMatchingTable) match.getMatchingTableWithColumnsAndRules(conn, baseObject).getResultData();
        for (String column : columns) {
            Thread.sleep(2); // a new match column's temporary rowid is the time in milliseconds
            matching.addMatchColumn(column, null, List.of(baseObject.getColumnByPhysicalName(column)), false,
                    conn.getDatabaseType());
        }
        ReposMatchRuleSet ruleSet = matching.addMatchRuleSet();
        ruleSet.setName(ruleSetName);
        ReposMatchRule rule = ruleSet.addMatchRule();
        for (ReposMatchColumn column : matching.getMatchColumns()) {
            rule.addMatchRuleComponent(column);
        }
        schema.commitTable(conn, matching);
        return (ReposMatchingTable) match.getMatchingTableWithColumnsAndRules(conn, baseObject).getResultData();
    }
}
