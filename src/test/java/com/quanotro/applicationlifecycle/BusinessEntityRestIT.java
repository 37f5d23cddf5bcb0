/*
 * Tests the hub's business-entity REST calls against a hub run by the RunningHub extension. The
 * @BeforeAll step logs in to the ORS through the console's remote beans and holds the write lock
 * only while baseObjects commits tables, match rules, a batch group and a role. It then releases
 * the lock and applies one change list that defines the ItRestPerson and ItFuzzyOrg entities over
 * those tables. Each test writes records through create, drives REST or services-API calls with
 * post, get and the hub's request, and checks the outcome both in the JSON answers and directly in
 * the ORS tables through column. No test deletes what it creates, so records from one test stay in
 * the shared tables.
 */
package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminBatch2;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.physical.AdminMatch;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.security.AdminDataSecurity;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * Business-entity REST operations against the running hub: a parent written with its children in
 * one write, an unMerge read back from the database, readMatch with and without matches and
 * matchCO after a batch group (tokens, then match) run over the services API, and the tokens that a
 * write on the fuzzy base object makes by itself. The base objects,
 * the fuzzy match rule set, the batch group and the writer's role are made through the console's
 * beans from the test's JVM, the entities through a change list.
 */
@ExtendWith(RunningHub.class)
class BusinessEntityRestIT {

    /**
     * The ORS as the REST paths name it; PERSON and ORG are the entity paths under it, which
     * create, get and post extend with a rowid, ".json" and query parameters.
     */
    private static final String ORS = "127.0.0.1-ORCL-CMX_ORS";

    private static final String PERSON = "/cmx/cs/" + ORS + "/ItRestPerson";

    private static final String ORG = "/cmx/cs/" + ORS + "/ItFuzzyOrg";

    /**
     * Runs once before any test; every test depends on the tables, rule set, batch group, role and
     * entity definitions made here.
     */
    @BeforeAll
    static void entities() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            ConnectionData ors = BusinessEntitySoapIT.login(context);
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            // acquireLock answers null when it grants the lock, so the assertion stops the setup
            // if another session holds it.
            assertNull(lock.acquireLock(ors, "127.0.0.1", "BusinessEntityRestIT", true));
            // The client's ConnectionData travels by value and must carry the flag itself; without
            // it commitTable refuses with an AccessException, as ConsoleRemoteIT checks.
            ors.setHasWriteLock(true);
            try {
                baseObjects(context, ors);
            } finally {
                lock.releaseLock(ors, "127.0.0.1", "BusinessEntityRestIT");
            }
            AdminRepository repository = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class);
            repository.validateOrs(ors, null, null);
            // The composite-object configuration is added only when the repository has none yet,
            // so on a second run config is empty and the change list carries just the roots, the
            // child and the fields.
            String config = repository.getRepository(ors).getCOConfig() == null
                    ? "<addCOConfig id=\"CO_CONFIGURATION.COMPOSITE_OBJECTS\"/>" : "";
            // The addresses child names the same PERSON_ID to ROWID_OBJECT foreign key that
            // baseObjects commits, and each field maps a JSON name to a column.
            ExecutionResult result = repository.applyChangeList("admin", ors, MetManagerXmlUtil.toChangeList(
                    "<changeList><changes>" + config
                    + "<addCORoot id=\"CO_ROOT_OBJECT.ItRestPerson\"><name>ItRestPerson</name><label>It Rest Person</label>"
                    + "<hubObject>C_IT_REST_PERSON</hubObject></addCORoot>"
                    + field("ItRestPerson", "CO_ROOT_OBJECT.ItRestPerson", "name", "NAME")
                    + "<addCOChildMany id=\"CO_CHILD_MANY.ItRestPerson|addresses\" parentId=\"CO_ROOT_OBJECT.ItRestPerson\">"
                    + "<name>addresses</name><label>Addresses</label><hubObject>C_IT_REST_ADDR</hubObject>"
                    + "<constraint>C_IT_REST_ADDR(PERSON_ID).C_IT_REST_PERSON(ROWID_OBJECT)</constraint></addCOChildMany>"
                    + field("ItRestPerson|addresses", "CO_CHILD_MANY.ItRestPerson|addresses", "city", "CITY")
                    + "<addCORoot id=\"CO_ROOT_OBJECT.ItFuzzyOrg\"><name>ItFuzzyOrg</name><label>It Fuzzy Org</label>"
                    + "<hubObject>C_IT_FUZZY_ORG</hubObject></addCORoot>"
                    + field("ItFuzzyOrg", "CO_ROOT_OBJECT.ItFuzzyOrg", "fullName", "FULL_NAME")
                    + field("ItFuzzyOrg", "CO_ROOT_OBJECT.ItFuzzyOrg", "city", "CITY")
                    + "</changes></changeList>"), "FULL_ROLLBACK", false, null);
            // The change list's errors become the failure message.
            assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        } finally {
            // Closed in finally, whatever the setup throws.
            context.close();
        }
    }

    /**
     * Builds one addCOField element; for example field("ItFuzzyOrg", "CO_ROOT_OBJECT.ItFuzzyOrg",
     * "city", "CITY") gives id CO_FIELD.ItFuzzyOrg|city under that root, with column CITY and
     * label city.
     */
    private static String field(String path, String parentId, String name, String column) {
        return "<addCOField id=\"CO_FIELD." + path + "|" + name + "\" parentId=\"" + parentId + "\"><name>" + name
                + "</name><column>" + column + "</column><label>" + name + "</label></addCOField>";
    }

    /**
     * A person with addresses (a foreign key from the address to the person), an organisation with
     * a fuzzy match rule set on its name and city, the batch group that tokenizes and matches the
     * organisations, and a role for admin, since a write runs the task trigger of the writer's roles.
     */
    private static void baseObjects(Context context, ConnectionData ors) throws Exception {
        AdminSchema schema = RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class);
        ReposBaseObject person = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_REST_PERSON",
                "IT Rest Person", ors.getDatabaseType());
        person.addColumnToTable("NAME", "Name", DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
        schema.commitTable(ors, person);
        ReposBaseObject address = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_REST_ADDR",
                "IT Rest Addr", ors.getDatabaseType());
        // PERSON_ID holds a person's ROWID_OBJECT, the two columns the foreign key below pairs.
        address.addColumnToTable("PERSON_ID", "Person Id", DataType.CHAR, ors.getDatabaseType()).setDataLength(14);
        address.addColumnToTable("CITY", "City", DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
        schema.commitTable(ors, address);
        // The constraint is built from both tables read back after their commits, not from the
        // objects built here.
        schema.commitForeignKeyConstraint(ors, ReposKeyConstraint.createForeignKeyConstraint(
                StageLoadIT.table(schema, ors, "C_IT_REST_ADDR"), StageLoadIT.table(schema, ors, "C_IT_REST_PERSON"),
                "PERSON_ID", "ROWID_OBJECT"));

        ReposBaseObject org = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_FUZZY_ORG",
                "IT Fuzzy Org", ors.getDatabaseType());
        org.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
        org.addColumnToTable("CITY", "City", DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
        schema.commitTable(ors, org);
        // Read back after the commit, so that the matching table lookup and the job items below
        // work from the committed table and its primary key.
        org = (ReposBaseObject) StageLoadIT.table(schema, ors, "C_IT_FUZZY_ORG");
        AdminMatch match = RunningHub.bean(context, "AdminMatchBean", AdminMatch.class);
        ReposMatchingTable matching = (ReposMatchingTable) match.getMatchingTableWithColumnsAndRules(ors, org).getResultData();
        // Unlike CITY, FULL_NAME is added with true and then made the match key with STANDARD
        // width.
        ReposMatchColumn name = matching.addMatchColumn("FULL_NAME", null, List.of(org.getColumnByPhysicalName("FULL_NAME")),
                true, ors.getDatabaseType());
        name.setMatchKey(true);
        name.setMatchKeyWidth("STANDARD");
        Thread.sleep(2); // a new match column's temporary rowid is the time in milliseconds
        // The pause above keeps CITY's temporary rowid apart from FULL_NAME's, since both are
        // millisecond times.
        matching.addMatchColumn("CITY", null, List.of(org.getColumnByPhysicalName("CITY")), false, ors.getDatabaseType());
        ReposMatchRuleSet ruleSet = matching.addMatchRuleSet();
        ruleSet.setName("RS_IT_FUZZY");
        // The default rule set, and the one matchCO names as RS_IT_FUZZY.
        ruleSet.setDefault(true);
        ruleSet.setSearchByRulesIndicator(true); // matchCO searches by its rules
        ReposMatchRule rule = ruleSet.addMatchRule();
        rule.setMatchPurpose("Organization");
        rule.setMatchLevel("Typical");
        // The single rule gets every match column, here FULL_NAME and CITY.
        for (ReposMatchColumn column : matching.getMatchColumns()) {
            rule.addMatchRuleComponent(column);
        }
        schema.commitTable(ors, matching);
        // Read again after the commit; the EMI table is made from the parent of this read-back
        // matching table, the base object that holds it.
        matching = (ReposMatchingTable) match.getMatchingTableWithColumnsAndRules(ors, org).getResultData();
        schema.createOrUpdateEmiTable(ors, (ReposBaseObject) matching.getParentTable());

        DataAccessManager dam = new DataAccessManager(ors);
        ReposJobGroupDataObject group = dam.createDataObject(DataObjectType.JOB_GROUP);
        group.setName("IT_FUZZY_NIGHTLY");
        group.setType(Integer.valueOf(MrmJobGroup.Type.USER_DEFINED.getTypeInd()));
        String[] jobs = {"N", "M"}; // Generate Match Tokens, then Match
        // Level 1 gets jobs[0] and level 2 jobs[1], so tokens run before match.
        for (int level = 1; level <= jobs.length; level++) {
            ReposJobGroupItemDataObject item = dam.createDataObject(DataObjectType.JOB_GROUP_ITEM);
            item.setLevel(Integer.valueOf(level));
            // The item's table object is the job letter followed by the organisation's trimmed
            // primary key, for example "N" plus the key at level 1 and "M" plus the key at level
            // 2.
            item.setRowidTableObject(jobs[level - 1] + org.getPrimaryKey().trim());
            group.addJobGroupItem(item);
        }
        // Saved as IT_FUZZY_NIGHTLY, which the batch test requests as
        // BATCH_GROUP.IT_FUZZY_NIGHTLY.
        RunningHub.bean(context, "AdminBatch2Bean", AdminBatch2.class).saveGroup(ors, group);

        AdminDataSecurity security = RunningHub.bean(context, "AdminDataSecurityBean", AdminDataSecurity.class);
        security.createSamRole(ors, "RestWriter", "Writes IT Rest records", null);
        // Gives admin every SAM role the ORS has, RestWriter among them, because the writes run
        // the task trigger of the writer's roles.
        security.updateSamRolesByUser(ors, new ArrayList<>(security.getSamRoles(ors)), "admin");
    }

    @Test
    void writesAParentWithItsChildrenInOneWrite() throws Exception {
        // One POST carries the parent and both children under addresses.item; create returns the
        // parent's JSON answer.
        JsonObject created = create(PERSON, "{\"name\":\"Alan Turing\",\"addresses\":{\"item\":[{\"city\":\"Wilmslow\"},"
                + "{\"city\":\"London\"}]}}");
        String id = created.get("rowidObject").getAsString();

        // Both address rows must point at the new parent in the database, not only in the REST
        // answer.
        assertEquals(Set.of("Wilmslow", "London"), column("SELECT CITY FROM C_IT_REST_ADDR WHERE PERSON_ID = ?", id));
        // Reads the entity back with depth=2 and collects the cities of its addresses; the TreeSet
        // compares equal to Set.of because Set equality ignores order.
        JsonObject read = JsonParser.parseString(get(PERSON + "/" + id + ".json?depth=2").body()).getAsJsonObject();
        Set<String> cities = new TreeSet<>();
        for (JsonElement address : read.getAsJsonObject("addresses").getAsJsonArray("item")) {
            cities.add(address.getAsJsonObject().get("city").getAsString());
        }
        assertEquals(Set.of("Wilmslow", "London"), cities);
    }

    @Test
    void unMergeOverRestIsKeptInTheDatabase() throws Exception {
        // The create bodies carry no key, so the hub's answer supplies the source key that the
        // unMerge later names.
        String target = create(PERSON, "{\"name\":\"Carl Berg\"}").get("rowidObject").getAsString();
        JsonObject source = create(PERSON, "{\"name\":\"Karl Berg\"}");
        String sourceId = source.get("rowidObject").getAsString();
        String sourceKey = source.getAsJsonObject("key").get("sourceKey").getAsString();
        // The cross-reference row of a source key names the record that owns it, which is how the
        // merge and the unMerge are seen in the database.
        String xref = "SELECT ROWID_OBJECT FROM C_IT_REST_PERSON_XREF WHERE PKEY_SRC_OBJECT = ?";

        HttpResponse<String> merged = post(PERSON + "/" + target + ".json?action=merge",
                "{\"keysAndOverrides\":{\"keys\":[{\"rowid\":\"" + sourceId + "\"}]}}");
        assertEquals(200, merged.statusCode(), merged.body());
        // After the merge, the source's cross-reference belongs to the target.
        assertEquals(Set.of(target), column(xref, sourceKey));

        // The record to take out is named by its system, Admin as create writes it, and its source
        // key.
        HttpResponse<String> unmerged = post(PERSON + "/" + target + ".json?action=unMerge",
                "{\"unmergeKey\":{\"name\":\"ItRestPerson\",\"key\":{\"systemName\":\"Admin\",\"sourceKey\":\"" + sourceKey + "\"}}}");
        assertEquals(200, unmerged.statusCode(), unmerged.body());
        // The cross-reference is back on the source's own rowid, and the restored record reads
        // with its original name.
        assertEquals(Set.of(sourceId), column(xref, sourceKey));
        HttpResponse<String> read = get(PERSON + "/" + sourceId + ".json");
        assertEquals(200, read.statusCode(), read.body());
        assertEquals("Karl Berg", JsonParser.parseString(read.body()).getAsJsonObject().get("name").getAsString());
    }

    /**
     * The merge moves the merged record's address to the kept record; the unMerge gives back the
     * record, its cross-reference and its address.
     */
    @Test
    void unMergeOverRestGivesBackTheAddressTheMergeMoved() throws Exception {
        // Both people share a name and differ only in their one address.
        String target = create(PERSON, "{\"name\":\"Lise Meitner\",\"addresses\":{\"item\":[{\"city\":\"Vienna\"}]}}")
                .get("rowidObject").getAsString();
        JsonObject source = create(PERSON, "{\"name\":\"Lise Meitner\",\"addresses\":{\"item\":[{\"city\":\"Stockholm\"}]}}");
        String sourceId = source.get("rowidObject").getAsString();
        String sourceKey = source.getAsJsonObject("key").get("sourceKey").getAsString();
        String cities = "SELECT CITY FROM C_IT_REST_ADDR WHERE PERSON_ID = ?";

        HttpResponse<String> merged = post(PERSON + "/" + target + ".json?action=merge",
                "{\"keysAndOverrides\":{\"keys\":[{\"rowid\":\"" + sourceId + "\"}]}}");
        assertEquals(200, merged.statusCode(), merged.body());
        // The merge moves Stockholm under the target, so both cities now carry the target's rowid.
        assertEquals(Set.of("Vienna", "Stockholm"), column(cities, target));

        HttpResponse<String> unmerged = post(PERSON + "/" + target + ".json?action=unMerge",
                "{\"unmergeKey\":{\"name\":\"ItRestPerson\",\"key\":{\"systemName\":\"Admin\",\"sourceKey\":\"" + sourceKey + "\"}}}");
        assertEquals(200, unmerged.statusCode(), unmerged.body());
        // The unmerged record exists again under its own rowid, with its cross-reference and its
        // Stockholm address back.
        assertEquals(Set.of(sourceId), column("SELECT ROWID_OBJECT FROM C_IT_REST_PERSON WHERE ROWID_OBJECT = ?", sourceId));
        assertEquals(Set.of(sourceId), column("SELECT ROWID_OBJECT FROM C_IT_REST_PERSON_XREF WHERE PKEY_SRC_OBJECT = ?", sourceKey));
        assertEquals(Set.of("Vienna"), column(cities, target));
        assertEquals(Set.of("Stockholm"), column(cities, sourceId));
    }

    @Test
    void aBatchGroupOverTheServicesApiMatchesWhatRestReads() throws Exception {
        List<String> ids = new ArrayList<>();
        // Two identical names, a misspelt variant and one unrelated name, all in Oslo; ids keep
        // the order of creation.
        for (String name : new String[] {"Acme Verktoy AS", "Acme Verktoy AS", "Akme Verktoi AS", "Fjordlys Bakeri"}) {
            ids.add(create(ORG, "{\"fullName\":\"" + name + "\",\"city\":\"Oslo\"}").get("rowidObject").getAsString());
        }
        RunningHub hub = RunningHub.get();
        String group = "<batch-group-uid>BATCH_GROUP.IT_FUZZY_NIGHTLY</batch-group-uid>";
        // Runs tokens and then match over the services API; the answer must report the run
        // completed.
        String run = hub.request("ExecuteBatchGroupRequest", group);
        assertTrue(run.contains("<message>bm_batch_group_status_completed_successfully</message>"), run);
        // the run commits its status itself, outside a container transaction
        assertFalse(hub.log().contains("IJ031019"), "a commit in a managed transaction");
        String status = hub.request("GetBatchGroupStatusRequest", group);
        assertTrue(status.contains("<status-message>bm_batch_group_status_completed_successfully</status-message>"), status);
        // A group uid with no saved group is answered with a not-found message rather than a
        // completed run.
        String unknown = hub.request("ExecuteBatchGroupRequest", "<batch-group-uid>BATCH_GROUP.IT_NO_GROUP</batch-group-uid>");
        assertTrue(unknown.contains("No record found for given batchGroupUid."), unknown);

        HttpResponse<String> matches = get(ORG + "/" + ids.get(0) + ".json?action=readMatch");
        assertEquals(200, matches.statusCode(), matches.body());
        // The first record matches the exact duplicate and the misspelt variant; the unrelated
        // bakery has no matches.
        assertEquals(Set.of(ids.get(1), ids.get(2)), matched(matches));
        HttpResponse<String> none = get(ORG + "/" + ids.get(3) + ".json?action=readMatch");
        assertEquals(200, none.statusCode(), none.body());
        assertEquals(Set.of(), matched(none));

        // matchCO searches with a fuzzy filter on the misspelt name and city, encoded into the
        // query string.
        String fuzzyFilter = "{\"filterItem\":[{\"field\":\"fullName\",\"value\":\"Akme Verktoi AS\"},"
                + "{\"field\":\"city\",\"value\":\"Oslo\"}]}";
        HttpResponse<String> found = get(ORG + "/" + ids.get(0) + ".json?action=matchCO&matchRuleSet=RS_IT_FUZZY&fuzzyFilter="
                + URLEncoder.encode(fuzzyFilter, StandardCharsets.UTF_8));
        assertEquals(200, found.statusCode(), found.body());
        // subList(0, 3) holds the three Acme records, the one whose path is used among them.
        assertEquals(Set.copyOf(ids.subList(0, 3)), matched(found));
    }

    /**
     * A write on a fuzzy base object queues a Tokenize request as admin, which the hub runs on its
     * JMS thread: the records have their tokens and match without a tokens job.
     */
    @Test
    void aWriteOnAFuzzyBaseObjectTokenizesItsRecord() throws Exception {
        // The two names differ only in "AS" and "A/S", close enough for the fuzzy rule.
        String first = create(ORG, "{\"fullName\":\"Nordlys Bakeri AS\",\"city\":\"Tromso\"}").get("rowidObject").getAsString();
        String second = create(ORG, "{\"fullName\":\"Nordlys Bakeri A/S\",\"city\":\"Tromso\"}").get("rowidObject").getAsString();
        String tokens = "SELECT ROWID_OBJECT FROM C_IT_FUZZY_ORG_STRP WHERE ROWID_OBJECT = ?";
        // Polls up to 40 times with 500 ms between tries, about 20 seconds, until both records
        // have token rows; the assertions below then report whichever is still missing.
        for (int i = 0; i < 40 && (column(tokens, first).isEmpty() || column(tokens, second).isEmpty()); i++) {
            Thread.sleep(500);
        }
        assertEquals(Set.of(first), column(tokens, first));
        assertEquals(Set.of(second), column(tokens, second));
        // The tokenize request must not have failed in the hub log.
        assertFalse(RunningHub.get().log().contains("Request processing exception: com.quanotro.sif.message.mrm.TokenizeRequest"));

        String fuzzyFilter = "{\"filterItem\":[{\"field\":\"fullName\",\"value\":\"Nordlys Bakeri A/S\"},"
                + "{\"field\":\"city\",\"value\":\"Tromso\"}]}";
        HttpResponse<String> found = get(ORG + "/" + second + ".json?action=matchCO&matchRuleSet=RS_IT_FUZZY&fuzzyFilter="
                + URLEncoder.encode(fuzzyFilter, StandardCharsets.UTF_8));
        assertEquals(200, found.statusCode(), found.body());
        // contains rather than equals, because organisations that other tests create in the same
        // table may also match.
        assertTrue(matched(found).contains(first), found.body());
        RunningHub hub = RunningHub.get();
        // The same read with a wrong password must be refused with 401, so the successes above
        // rest on the admin password.
        assertEquals(401, hub.send(HttpRequest.newBuilder(hub.url(ORG + "/" + first + ".json")).GET(),
                "not-" + hub.adminPassword()).statusCode());
    }

    /** The rowids of a pager of matched entities. */
    private static Set<String> matched(HttpResponse<String> answer) {
        // Each matched entity holds one businessEntity object keyed by its entity name; the first
        // key is taken so the same helper serves any entity. Rowids are trimmed to compare with
        // the trimmed rowids of create answers.
        Set<String> rowids = new TreeSet<>();
        for (JsonElement item : JsonParser.parseString(answer.body()).getAsJsonObject().getAsJsonArray("matchedEntity")) {
            JsonObject entity = item.getAsJsonObject().getAsJsonObject("businessEntity");
            rowids.add(entity.getAsJsonObject(entity.keySet().iterator().next()).get("rowidObject").getAsString().trim());
        }
        return rowids;
    }

    /** Creates a record; the hub reads a new entity within seconds, until then a create fails. */
    private static JsonObject create(String entity, String json) throws Exception {
        // Posts up to 20 times, the first at once and then every 1.5 seconds, about 28.5 seconds
        // in all, stopping at the first 200.
        HttpResponse<String> created = null;
        for (int i = 0; i < 20 && (created == null || created.statusCode() != 200); i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            created = post(entity + ".json?systemName=Admin", json);
        }
        // Fails with the last answer's body when no try succeeds.
        assertEquals(200, created.statusCode(), created.body());
        return JsonParser.parseString(created.body()).getAsJsonObject();
    }

    /**
     * Posts JSON as admin, authenticated with the hub's admin password.
     */
    private static HttpResponse<String> post(String path, String json) throws Exception {
        RunningHub hub = RunningHub.get();
        return hub.send(HttpRequest.newBuilder(hub.url(path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)), hub.adminPassword());
    }

    /**
     * A GET as admin, with the same password as post.
     */
    private static HttpResponse<String> get(String path) throws Exception {
        RunningHub hub = RunningHub.get();
        return hub.send(HttpRequest.newBuilder(hub.url(path)).GET(), hub.adminPassword());
    }

    /** The trimmed values of the first column that a query with one parameter answers on the ORS. */
    private static Set<String> column(String sql, String parameter) throws Exception {
        // The TreeSet drops duplicate values, and no rows give an empty set, which the polling
        // loop and the no-match checks rely on.
        Set<String> values = new TreeSet<>();
        try (Connection ors = RunningHub.get().ors(); PreparedStatement query = ors.prepareStatement(sql)) {
            query.setString(1, parameter);
            try (ResultSet rows = query.executeQuery()) {
                while (rows.next()) {
                    values.add(rows.getString(1).trim());
                }
            }
        }
        return values;
    }
}
