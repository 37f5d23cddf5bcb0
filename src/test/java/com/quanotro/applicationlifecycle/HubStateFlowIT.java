/*
 * Drives records of state-managed base objects through puts, promotes, deletes, restores, the load
 * job, REST writes and timeline periods against a running hub, and checks each outcome by reading
 * the base object and cross-reference tables over JDBC or by a get request. The @BeforeAll setup
 * runs once before any test: it creates the systems, base objects, foreign key, staging table,
 * role and business entity, then waits until REST serves the entity's metadata. Each test uses its
 * own source keys on the shared tables, and the static lastUpdate is the only mutable state
 * carried between calls. Helpers build the services API XML by string concatenation and pull
 * values out of the responses with regular expressions.
 */
package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.naming.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.google.gson.JsonParser;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.reliability.AdminTrust;
import com.torsanor.cmx.server.admin.security.AdminDataSecurity;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * The ordinary flows of base objects with state management, whose puts and loads the hub-state
 * rules (HubStateMatrix.csv, RecalculateBvtMatrix.json) decide, against the running hub as its
 * users call it: C_HSF_PERSON (state management, NAME) made with the console's beans from the
 * test's JVM, with its staging table C_HSF_PERSON_LND of the system HSF_LND, the child base object
 * C_HSF_ADDR (state management, CITY, PERSON_ID pointing to it) and the business entity HsfPerson
 * with its child addresses; C_HSF_ORG with state management and timeline. Records are written over
 * the services API (XML over HTTP), REST and the load job, and read back from the base objects; a
 * record's consolidation state is set over the services API and read by a get.
 */
@ExtendWith(RunningHub.class)
class HubStateFlowIT {

    /**
     * The ORS identifier; here it is used only to build the REST path of the business entity.
     */
    private static final String ORS = "127.0.0.1-ORCL-CMX_ORS";

    private static final String PERSON = "C_HSF_PERSON";

    private static final String ORG = "C_HSF_ORG";

    /**
     * Staging table of the HSF_LND system that feeds C_HSF_PERSON; load empties and refills it on
     * every call.
     */
    private static final String STAGING = "C_HSF_PERSON_LND";

    /**
     * Base REST path of the HsfPerson entity; callers append "/rowid", child segments, ".json" and
     * query parameters.
     */
    private static final String ENTITY = "/cmx/cs/" + ORS + "/HsfPerson";

    /**
     * Captures the string value of the NAME field in a get response, where the value element comes
     * before its name element; nameAt is its only user.
     */
    private static final Pattern NAME = Pattern.compile(
            "<value xsi:type=\"java:java.lang.String\">([^<]*)</value><name>NAME</name>");

    /** The last update date of the rows last written to the staging table, in whole seconds. */
    private static long lastUpdate = System.currentTimeMillis() / 1000 * 1000;

    /**
     * Creates the repository objects under a write lock, releases the lock, applies the business
     * entity change list, and then polls until the hub serves the entity.
     */
    @BeforeAll
    static void baseObjects() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            ConnectionData ors = BusinessEntitySoapIT.login(context);
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            // The assertion requires acquireLock to answer null; any other answer stops the setup
            // before anything is committed.
            assertNull(lock.acquireLock(ors, "127.0.0.1", "HubStateFlowIT", true));
            // Sets the write-lock flag on the connection data that the commit calls below are
            // given.
            ors.setHasWriteLock(true);
            try {
                AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
                AdminTrust trust = RunningHub.bean(context, "AdminTrustBean", AdminTrust.class);
                // HSF_CRM is the second source system that updateAndSecondSystemReachTheBaseObject
                // writes through; its result is not needed here.
                trust.commitSystem(ors, ReposSystem.createNewSystem("HSF_CRM", ""));
                // The committed HSF_LND system is kept because the staging table must be tied to
                // it as its source system.
                ReposSystem loader = (ReposSystem) trust.commitSystem(ors, ReposSystem.createNewSystem("HSF_LND", ""))
                        .getResultData();
                // Person and org both get state management; only org passes the timeline flag,
                // which turns on versioning and history.
                schema.commitTable(ors, baseObject(ors, PERSON, "NAME", false));
                schema.commitTable(ors, baseObject(ors, ORG, "NAME", true));
                ReposBaseObject address = baseObject(ors, "C_HSF_ADDR", "CITY", false);
                // PERSON_ID holds the parent's ROWID_OBJECT; since CHAR values are blank-padded,
                // the queries below TRIM it.
                address.addColumnToTable("PERSON_ID", "Person Id", DataType.CHAR, ors.getDatabaseType()).setDataLength(14);
                schema.commitTable(ors, address);
                // Reads the committed person table back by name so it can serve as the
                // constraint's parent and as the staging table's parent.
                ReposTable person = table(schema, ors, PERSON);
                // Links C_HSF_ADDR.PERSON_ID to C_HSF_PERSON.ROWID_OBJECT, the same relation that
                // the addresses child of the entity names in its constraint.
                schema.commitForeignKeyConstraint(ors, ReposKeyConstraint.createForeignKeyConstraint(
                        table(schema, ors, "C_HSF_ADDR"), person, "PERSON_ID", "ROWID_OBJECT"));

                // The staging table maps only the NAME column of the person table; the load helper
                // fills the remaining columns itself.
                ReposStagingTable staging = (ReposStagingTable) ReposTable.createTable(TableType.STAGING, STAGING,
                        "Hsf Person Lnd", ors.getDatabaseType());
                // Ties the staging table to the HSF_LND system committed above.
                staging.setSourceSystem(loader);
                staging.setParentTable(person);
                staging.setParentTableColumns(List.of(person.getColumnByPhysicalName("NAME")), ors.getDatabaseType(),
                        false);
                schema.commitTable(ors, staging);

                // a write over REST runs the task trigger that matches one of the writer's roles
                AdminDataSecurity security = RunningHub.bean(context, "AdminDataSecurityBean", AdminDataSecurity.class);
                security.createSamRole(ors, "HsfWriter", "Writes Hsf Person records", null);
                // Filters the roles down to HsfWriter and hands that one-element list to the user
                // admin, which is the user the REST calls run as.
                security.updateSamRolesByUser(ors, (List<?>) security.getSamRoles(ors).stream()
                        .filter(role -> "HsfWriter".equals(((ReposSamRole) role).getName()))
                        .collect(Collectors.toList()), "admin");
            } finally {
                // Releases the lock in a finally block, so a failed commit does not leave the ORS
                // locked.
                lock.releaseLock(ors, "127.0.0.1", "HubStateFlowIT");
            }
            AdminRepository repository = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class);
            // Validates the ORS after all the schema commits and before the change list is
            // applied.
            repository.validateOrs(ors, null, null);
            // The composite-object configuration element is added only when the repository has
            // none yet, so the same change list can be applied to a fresh repository and to one
            // that already has it.
            String config = repository.getRepository(ors).getCOConfig() == null
                    ? "<addCOConfig id=\"CO_CONFIGURATION.COMPOSITE_OBJECTS\"/>" : "";
            // Defines the root HsfPerson on C_HSF_PERSON with the field name mapped to NAME, plus
            // a one-to-many child addresses on C_HSF_ADDR through PERSON_ID with its field city
            // mapped to CITY.
            ExecutionResult result = repository.applyChangeList("admin", ors, MetManagerXmlUtil.toChangeList(
                    "<changeList><changes>" + config
                    + "<addCORoot id=\"CO_ROOT_OBJECT.HsfPerson\"><name>HsfPerson</name><label>Hsf Person</label>"
                    + "<hubObject>" + PERSON + "</hubObject></addCORoot>"
                    + "<addCOField id=\"CO_FIELD.HsfPerson|name\" parentId=\"CO_ROOT_OBJECT.HsfPerson\"><name>name</name>"
                    + "<column>NAME</column><label>Name</label></addCOField>"
                    + "<addCOChildMany id=\"CO_CHILD_MANY.HsfPerson|addresses\" parentId=\"CO_ROOT_OBJECT.HsfPerson\">"
                    + "<name>addresses</name><label>Addresses</label><hubObject>C_HSF_ADDR</hubObject>"
                    + "<constraint>C_HSF_ADDR(PERSON_ID).C_HSF_PERSON(ROWID_OBJECT)</constraint></addCOChildMany>"
                    + "<addCOField id=\"CO_FIELD.HsfPerson|addresses|city\" parentId=\"CO_CHILD_MANY.HsfPerson|addresses\">"
                    + "<name>city</name><column>CITY</column><label>City</label></addCOField></changes></changeList>"),
                    "FULL_ROLLBACK", false, null);
            // On failure the message carries the change list's errors.
            assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        } finally {
            // Closing the console context in a finally block releases it even when a commit or
            // assertion fails.
            context.close();
        }
        // the hub reads the new base objects and the entity within seconds
        HttpResponse<String> meta = null;
        // Polls up to 20 times: the first try runs at once and each later try waits 1.5 s, so the
        // wait is at most 19 × 1.5 = 28.5 s; meta is never null after the loop because the first
        // pass always runs.
        for (int i = 0; i < 20 && (meta == null || meta.statusCode() != 200); i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            meta = rest("GET", ENTITY + ".json?action=meta", null);
        }
        // If the entity is still not served, the setup fails and reports the body of the last
        // response.
        assertEquals(200, meta.statusCode(), meta.body());
    }

    /**
     * Builds an uncommitted base object with one VARCHAR(100) column and state management on; the
     * caller commits it.
     */
    private static ReposBaseObject baseObject(ConnectionData ors, String name, String column, boolean timeline)
            throws Exception {
        ReposBaseObject table = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, name, name,
                ors.getDatabaseType());
        table.addColumnToTable(column, column, DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
        table.setStateManagementEnabled(true);
        if (timeline) {
            table.setVersioningEnabled(true);
            table.setHistoryEnabled(true);
        }
        return table;
    }

    private static ReposTable table(AdminSchema schema, ConnectionData ors, String name) throws Exception {
        // Takes the first table that getTableByName returns, so the caller must ask for a name
        // that exists.
        return (ReposTable) ((List<?>) schema.getTableByName(ors, name).getResultData()).get(0);
    }

    /**
     * The first put by Admin under U-1 inserts a record and the second put with the same key
     * updates it; HSF_CRM then joins the same record by passing its rowid under its own key. The
     * base object holds the latest name, and its two cross-references are listed in ROWID_XREF
     * order, Admin's first.
     */
    @Test
    void updateAndSecondSystemReachTheBaseObject() throws Exception {
        String rowid = rowid(put(PERSON, "Admin", "U-1", null, "Grace Hopper", null));
        assertTrue(put(PERSON, "Admin", "U-1", null, "Grace B. Hopper", null).contains("<action-type>Update<"));
        assertEquals(List.of("Grace B. Hopper|1"), row(PERSON, rowid));

        String second = put(PERSON, "HSF_CRM", "CRM-U-1", rowid, "Grace M. Hopper", null);
        assertTrue(second.contains("<action-type>Update<"), second);
        assertEquals(rowid, rowid(second));
        assertEquals(List.of("Grace M. Hopper|1"), row(PERSON, rowid));
        assertEquals(List.of("Grace B. Hopper|1", "Grace M. Hopper|1"), xrefs(PERSON, rowid));
    }

    /**
     * A put with state 0 creates a pending record, and a promote request by its cross-reference
     * key activates it. A second pending put on the now active record only adds a pending
     * cross-reference; the base object changes only after the change is flagged and the batch
     * promote job has run.
     */
    @Test
    void pendingRecordIsPromotedByTheRequestAndAPendingChangeByTheJob() throws Exception {
        String pending = put(PERSON, "Admin", "P-1", null, "Ada Pending", 0);
        assertTrue(pending.contains("<action-type>Insert<"), pending);
        String rowid = rowid(pending);
        assertEquals(List.of("Ada Pending|0"), row(PERSON, rowid));
        String promote = "<quanotro-object-uid>BASE_OBJECT." + PERSON + "</quanotro-object-uid>"
                + "<xref-keys xsi:type=\"java:com.quanotro.sif.message.XrefKey\"><system-name>Admin</system-name>"
                + "<source-key>P-1</source-key></xref-keys>";
        // Promotes the pending cross-reference identified by system Admin and source key P-1.
        String promoted = RunningHub.get().request("PromotePendingXrefsRequest", promote);
        assertTrue(promoted.contains("<promote-results success=\"true\""), promoted);
        assertEquals(List.of("Ada Pending|1"), row(PERSON, rowid));

        // a pending change of the active record waits beside it until the promote job takes it
        put(PERSON, "Admin", "P-1", null, "Ada Lovelace", 0);
        // Two cross-references now exist: the active one and the pending change beside it.
        assertEquals(List.of("Ada Pending|1", "Ada Lovelace|0"), xrefs(PERSON, rowid));
        assertEquals(List.of("Ada Pending|1"), row(PERSON, rowid));
        // With flag-for-promote set, the request is expected only to mark the cross-reference; the
        // unchanged base object is not re-checked here, and the job that follows does the
        // promotion.
        RunningHub.get().request("PromotePendingXrefsRequest", "<flag-for-promote>true</flag-for-promote>" + promote);
        String job = RunningHub.get().request("ExecuteBatchPromoteRequest", "<table-name>" + PERSON + "</table-name>");
        assertTrue(job.contains("ret-code=\"0\""), job);
        assertEquals(List.of("Ada Lovelace|1"), row(PERSON, rowid));
        // After the job only one cross-reference remains, and it is active with the new name.
        assertEquals(List.of("Ada Lovelace|1"), xrefs(PERSON, rowid));
    }

    /**
     * A put with state -1 deletes the record, and a later put that asks for state 1 is refused
     * with SIP-40402. The restore request then activates the record and keeps the name from the
     * last put.
     */
    @Test
    void deletedRecordIsRestoredByTheRestoreRequestOnly() throws Exception {
        String rowid = rowid(put(PERSON, "Admin", "D-1", null, "Bob Deleted", null));
        put(PERSON, "Admin", "D-1", null, "Bob Deleted", -1);
        assertEquals(List.of("Bob Deleted|-1"), row(PERSON, rowid));
        String refused = put(PERSON, "Admin", "D-1", null, "Bob Active", 1);
        assertTrue(refused.contains("<error-code>SIP-40402<"), refused);
        // a put without a state updates the deleted record and leaves it deleted
        put(PERSON, "Admin", "D-1", null, "Bob Still Deleted", null);
        assertEquals(List.of("Bob Still Deleted|-1"), xrefs(PERSON, rowid));

        String restored = RunningHub.get().request("RestoreRequest", "<quanotro-object-uid>BASE_OBJECT." + PERSON
                + "</quanotro-object-uid><xref-keys xsi:type=\"java:com.quanotro.sif.message.XrefKey\">"
                + "<system-name>Admin</system-name><source-key>D-1</source-key></xref-keys>");
        assertTrue(restored.contains("<restore-results success=\"true\""), restored);
        // The restored base object carries the name from the stateless put at state 1.
        assertEquals(List.of("Bob Still Deleted|1"), row(PERSON, rowid));
    }

    /**
     * A null state in a loaded row gives an active record and 0 gives a pending one; a second load
     * with -1 deletes L-1 and a load with 1 activates L-2.
     */
    @Test
    void loadJobInsertsPendsDeletesPromotesAndRestores() throws Exception {
        load(new Object[] {"L-1", "Lee One", null}, new Object[] {"L-2", "Lee Pending", 0});
        // Rowids are found through the cross-reference table by source key, because the load job
        // does not answer them.
        String one = rowidOf("L-1");
        String two = rowidOf("L-2");
        assertEquals(List.of("Lee One|1"), row(PERSON, one));
        assertEquals(List.of("Lee Pending|0"), row(PERSON, two));

        load(new Object[] {"L-1", "Lee One B", -1}, new Object[] {"L-2", "Lee Pending", 1});
        assertEquals(List.of("Lee One B|-1"), row(PERSON, one));
        assertEquals(List.of("Lee Pending|1"), row(PERSON, two));

        // sent again without a state, the deleted record comes back
        load(new Object[] {"L-1", "Lee One C", null});
        assertEquals(List.of("Lee One C|1"), row(PERSON, one));
    }

    @Test
    void childRecordIsUpdatedAndDetachedAndTheDeletedRootRestoredOverRest() throws Exception {
        // Creates the root over REST as system Admin; its rowid is read from the rowidObject field
        // of the JSON body.
        HttpResponse<String> person = rest("POST", ENTITY + ".json?systemName=Admin", "{\"name\":\"Alan Turing\"}");
        assertEquals(200, person.statusCode(), person.body());
        String id = JsonParser.parseString(person.body()).getAsJsonObject().get("rowidObject").getAsString();
        // The child POST answers an item array; the new address is its first element.
        HttpResponse<String> address = rest("POST", ENTITY + "/" + id + "/addresses.json?systemName=Admin",
                "{\"city\":\"London\"}");
        assertEquals(200, address.statusCode(), address.body());
        String addressId = JsonParser.parseString(address.body()).getAsJsonObject().getAsJsonArray("item").get(0)
                .getAsJsonObject().get("rowidObject").getAsString();
        String addressPath = ENTITY + "/" + id + "/addresses/" + addressId + ".json?systemName=Admin";

        assertEquals(200, rest("PUT", addressPath, "{\"city\":\"Manchester\"}").statusCode());
        // Concatenates CITY, trimmed PERSON_ID and HUB_STATE_IND, so "Manchester|<rowid>|1" shows
        // the address attached to the person and active.
        List<String> city = query("SELECT CITY || '|' || TRIM(PERSON_ID) || '|' || HUB_STATE_IND FROM C_HSF_ADDR"
                + " WHERE ROWID_OBJECT = ?", addressId);
        assertEquals(List.of("Manchester|" + id + "|1"), city);
        // a child removed from its parent is detached from it, not deleted
        assertEquals(200, rest("DELETE", addressPath, null).statusCode());
        // The empty middle part shows that PERSON_ID was cleared while the state stays 1.
        assertEquals(List.of("Manchester||1"), query("SELECT CITY || '|' || TRIM(PERSON_ID) || '|' || HUB_STATE_IND"
                + " FROM C_HSF_ADDR WHERE ROWID_OBJECT = ?", addressId));
        // A depth-2 read of the person no longer includes the detached address.
        assertFalse(rest("GET", ENTITY + "/" + id + ".json?depth=2", null).body().contains("Manchester"));

        // a write of a deleted record restores it
        assertEquals(200, rest("DELETE", ENTITY + "/" + id + ".json?systemName=Admin", null).statusCode());
        // After the DELETE the record can no longer be read over REST; the PUT that follows writes
        // to the deleted rowid and brings it back active.
        assertEquals(404, rest("GET", ENTITY + "/" + id + ".json", null).statusCode());
        assertEquals(200, rest("PUT", ENTITY + "/" + id + ".json?systemName=Admin", "{\"name\":\"Alan M. Turing\"}")
                .statusCode());
        assertEquals(List.of("Alan M. Turing|1"), row(PERSON, id));
    }

    /**
     * The first period covers 2020 and the second is left open from 2021 onward. A date inside
     * each period yields that period's name, and a date in 2019, before both, yields no version,
     * so nameAt answers null.
     */
    @Test
    void timelineTakesASecondPeriodAndAnswersNoVersionOutsideEveryPeriod() throws Exception {
        String rowid = rowid(putPeriod("TL-1", "Org 2020", null, "2020-01-01", "2020-12-31", null));
        String second = putPeriod("TL-1", "Org 2021", null, "2021-01-01", null, null);
        assertTrue(second.contains("<action-type>Update<"), second);

        assertEquals("Org 2020", nameAt(rowid, "2020-06-01"));
        assertEquals("Org 2021", nameAt(rowid, "2022-06-01"));
        assertNull(nameAt(rowid, "2019-06-01"));
    }

    /**
     * A pending change (state 0) to the 2020 period is tagged with interaction 4711 and leaves the
     * active name in place. Promoting by that interaction id applies it, and the open 2021 period
     * stays as it was.
     */
    @Test
    void pendingChangeOfAPeriodIsPromotedByItsInteraction() throws Exception {
        String rowid = rowid(putPeriod("TL-2", "Firm 2020", null, "2020-01-01", "2020-12-31", null));
        putPeriod("TL-2", "Firm 2021", null, "2021-01-01", null, null);
        putPeriod("TL-2", "Firm 2020 B", 0, "2020-01-01", "2020-12-31", "4711");
        assertEquals("Firm 2020", nameAt(rowid, "2020-06-01"));

        String promoted = RunningHub.get().request("PromotePendingXrefsRequest", "<quanotro-object-uid>BASE_OBJECT."
                + ORG + "</quanotro-object-uid><interaction-id>4711</interaction-id>");
        assertTrue(promoted.contains("<promote-pending-xrefs-response"), promoted);
        assertEquals("Firm 2020 B", nameAt(rowid, "2020-06-01"));
        assertEquals("Firm 2021", nameAt(rowid, "2021-06-01"));
    }

    /**
     * Setting state 9 puts the record on hold; the same state is set again and then state 1. Each
     * step is checked by the CONSOLIDATION_IND that a following get reads.
     */
    @Test
    void recordIsPutOnHoldAndBackAndTheGetReadsItsState() throws Exception {
        String rowid = rowid(put(PERSON, "Admin", "RS-1", null, "Rita Hold", null));
        assertEquals("9", setRecordStateAndGet(rowid, 9));
        // on hold again: the record's merge assignment to the user is reassigned
        assertEquals("9", setRecordStateAndGet(rowid, 9));
        assertEquals("1", setRecordStateAndGet(rowid, 1));
    }

    /** Sets a record of C_HSF_PERSON to a consolidation state; answers its CONSOLIDATION_IND as a get reads it. */
    private static String setRecordStateAndGet(String rowid, int state) throws Exception {
        // Both requests name the record by its base object uid and rowid.
        String uid = "<quanotro-object-uid>BASE_OBJECT." + PERSON + "</quanotro-object-uid>";
        String set = RunningHub.get().request("SetRecordStateRequest", uid + "<record-keys xsi:type=\"java:"
                + "com.quanotro.sif.message.RecordKey\"><rowid>" + rowid + "</rowid></record-keys><record-state>"
                + "<record-state-id>" + state + "</record-state-id></record-state>");
        assertTrue(set.contains("<set-record-state-response"), set);
        String got = RunningHub.get().request("GetRequest", uid + "<record-key><rowid>" + rowid
                + "</rowid></record-key>");
        // CONSOLIDATION_IND comes back as a BigInteger value followed by its field name; the group
        // captures its digits as a string.
        Matcher ind = Pattern.compile("<value xsi:type=\"java:java.math.BigInteger\">(\\d+)</value>"
                + "<name>CONSOLIDATION_IND<").matcher(got);
        assertTrue(ind.find(), got);
        return ind.group(1);
    }

    /** The NAME of a record of C_HSF_ORG at a date, or null when the get answers no record. */
    private static String nameAt(String rowid, String date) throws Exception {
        // The effective date picks which period of the timeline the get reads, at midnight UTC of
        // the given day.
        String got = RunningHub.get().request("GetRequest", "<quanotro-object-uid>BASE_OBJECT." + ORG
                + "</quanotro-object-uid><record-key><rowid>" + rowid + "</rowid></record-key><effective-date>" + date
                + "T00:00:00.000Z</effective-date>");
        assertTrue(got.contains("<get-response"), got);
        Matcher name = NAME.matcher(got);
        // A get response with no NAME value counts as no version at that date.
        return name.find() ? name.group(1) : null;
    }

    /**
     * A null rowid omits the rowid element of the record key, and a null state omits the
     * HUB_STATE_IND field.
     */
    private static String put(String baseObject, String system, String sourceKey, String rowid, String name,
            Integer state) throws Exception {
        return RunningHub.get().request("PutRequest", putFields(baseObject, system, sourceKey, rowid, name, state));
    }

    /** A put of a period of C_HSF_ORG by the system Admin; no end date leaves the period open. */
    private static String putPeriod(String sourceKey, String name, Integer state, String start, String end,
            String interactionId) throws Exception {
        // Period elements and the optional interaction id are appended after the record key that
        // putFields ends with.
        return RunningHub.get().request("PutRequest", putFields(ORG, "Admin", sourceKey, null, name, state)
                + "<period-start-date>" + start + "T00:00:00.000Z</period-start-date>"
                + (end == null ? "" : "<period-end-date>" + end + "T00:00:00.000Z</period-end-date>")
                + (interactionId == null ? "" : "<interaction-id>" + interactionId + "</interaction-id>"));
    }

    /**
     * For example, put(PERSON, "Admin", "U-1", null, "Grace Hopper", null) gives a record with
     * only the NAME field and a record key of system Admin and source key U-1, with no rowid and
     * no state.
     */
    private static String putFields(String baseObject, String system, String sourceKey, String rowid, String name,
            Integer state) {
        return "<record><quanotro-object-uid>BASE_OBJECT." + baseObject + "</quanotro-object-uid>"
                + "<field><value xsi:type=\"java:java.lang.String\">" + name + "</value><name>NAME</name></field>"
                + (state == null ? "" : "<field><value xsi:type=\"java:java.lang.Integer\">" + state
                        + "</value><name>HUB_STATE_IND</name></field>")
                + "</record><record-key><system-name>" + system + "</system-name><source-key>" + sourceKey
                + "</source-key>" + (rowid == null ? "" : "<rowid>" + rowid + "</rowid>") + "</record-key>";
    }

    /**
     * Takes the first rowid element in the response and trims it, because rowids come back
     * blank-padded.
     */
    private static String rowid(String putResponse) {
        Matcher rowid = Pattern.compile("<rowid>([^<]*)</rowid>").matcher(putResponse);
        assertTrue(rowid.find(), putResponse);
        return rowid.group(1).trim();
    }

    /**
     * Writes the rows (source key, name, hub state) to the staging table as the stage job leaves
     * them and runs the load job.
     */
    private static void load(Object[]... rows) throws Exception {
        // Each call first empties the staging table, so only the rows it is given are loaded.
        try (Connection ors = RunningHub.get().ors()) {
            ors.createStatement().executeUpdate("DELETE FROM " + STAGING);
            try (PreparedStatement insert = ors.prepareStatement("INSERT INTO " + STAGING + " (PKEY_SRC_OBJECT, NAME,"
                    + " HUB_STATE_IND, SRC_ROWID, LAST_UPDATE_DATE, VERSION_SEQ) VALUES (?, ?, ?, ?, ?, 1)")) {
                // a row is loaded only when it is newer than what its cross-reference holds
                lastUpdate += 1000;
                // Every row of one call shares one timestamp, one second after the previous
                // call's; for example, a class load at 1,700,000,123,456 ms starts lastUpdate at
                // 1,700,000,123,000, and the first call stamps 1,700,000,124,000.
                for (Object[] row : rows) {
                    for (int i = 0; i < row.length; i++) {
                        // The row's values fill parameters 1 to 3 in order: source key, name and
                        // hub state.
                        insert.setObject(i + 1, row[i]);
                    }
                    // SRC_ROWID is set to the same value as the source key.
                    insert.setObject(4, row[0]);
                    insert.setTimestamp(5, new Timestamp(lastUpdate));
                    insert.executeUpdate();
                }
            }
        }
        // Runs the load job on the staging table and requires it to finish with ret-code 0.
        String load = RunningHub.get().request("ExecuteBatchLoadRequest", "<table-name>" + STAGING + "</table-name>");
        assertTrue(load.contains("ret-code=\"0\""), load);
    }

    /** NAME|HUB_STATE_IND of a base object record. */
    private static List<String> row(String baseObject, String rowid) throws Exception {
        // Answers an empty list when no row has that rowid.
        return query("SELECT NAME || '|' || HUB_STATE_IND FROM " + baseObject + " WHERE ROWID_OBJECT = ?", rowid);
    }

    /** NAME|HUB_STATE_IND of the cross-references of a record, oldest first. */
    private static List<String> xrefs(String baseObject, String rowid) throws Exception {
        return query("SELECT NAME || '|' || HUB_STATE_IND FROM " + baseObject + "_XREF WHERE ROWID_OBJECT = ?"
                + " ORDER BY ROWID_XREF", rowid);
    }

    private static String rowidOf(String sourceKey) throws Exception {
        // Takes the first cross-reference with that source key and trims its padded rowid; it
        // fails when the key was not loaded.
        return query("SELECT TRIM(ROWID_OBJECT) FROM " + PERSON + "_XREF WHERE PKEY_SRC_OBJECT = ?", sourceKey).get(0);
    }

    /**
     * Binds one string parameter and collects the first column of every row returned; if nothing
     * matches, the list is empty.
     */
    private static List<String> query(String sql, String value) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection ors = RunningHub.get().ors(); PreparedStatement select = ors.prepareStatement(sql)) {
            select.setString(1, value);
            try (ResultSet result = select.executeQuery()) {
                while (result.next()) {
                    rows.add(result.getString(1));
                }
            }
        }
        return rows;
    }

    /** A REST call of the user admin. */
    private static HttpResponse<String> rest(String method, String path, String json) throws Exception {
        // Sends a JSON content type in all cases and no body when json is null, authenticated with
        // the hub's admin password.
        return RunningHub.get().send(HttpRequest.newBuilder(RunningHub.get().url(path))
                .header("Content-Type", "application/json").method(method, json == null
                        ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)),
                RunningHub.get().adminPassword());
    }
}
