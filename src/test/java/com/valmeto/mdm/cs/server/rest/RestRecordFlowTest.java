/*
 * Builds one ORS schema for every test and then drives the REST dispatcher in process. The
 * @BeforeAll method must finish first. It commits two base objects and a foreign key, the entity
 * and task configurations, a workflow engine on the master database and a role for admin. It then
 * blocks until the repository change monitor reports the release stamp that those commits left,
 * and drops the cached repository. Each test sends requests through serve, which turns a method, a
 * path with query and an optional JSON body into a proxied HttpServletRequest. serve runs
 * RestDispatcherServlet on it and returns the Response that recorded status, headers and content.
 * Tests share the database but each one creates its own records, so their order does not matter.
 */
package com.valmeto.mdm.cs.server.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.workflow.BpmAdapterName;
import com.quanotro.sif.server.ejb.RequestLocalEjb;
import com.quanotro.sif.server.ejb.RequestLocalEjbBean;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.AdminLoginBean;
import com.torsanor.cmx.server.admin.AdminWorkflowBean;
import com.torsanor.cmx.server.admin.physical.AdminSchemaBean;
import com.torsanor.cmx.server.admin.security.AdminDataSecurityBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTypeElement;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.bes.generator.TasksGenerator;
import com.valmeto.mdm.bpm2.be.activevos.ActiveVOSWorkflowAdapter;
import com.valmeto.mdm.cs.api.ejb.CompositeServiceLocalEjbBean;
import com.valmeto.mdm.cs.server.CsService;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.valmeto.mdm.util.RepositoryChangeMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.ReadListener;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A record of a business entity defined in cmx_ors is created, read as JSON and as XML, queried
 * and deleted through the REST dispatcher, authenticated as admin; a task on a record is created,
 * listed, updated, read and completed; a field without trust settings is read with its trust data,
 * and an address's matches are written back with only their lock flag changed. The base objects
 * (the person and its addresses) are made by the repository classes and the entity and the task
 * type are stored as the configurations the services load; admin gets a role, since the task
 * triggers of a write match the writer's roles. The ORS's workflow engine, on the
 * BPM engine's stand-in, is registered through the console's beans.
 */
class RestRecordFlowTest {

    /**
     * Table name of the person base object, which the entity's root is hubbed on and which the
     * foreign key of the addresses refers to.
     */
    private static final String BASE_OBJECT = "C_RST_PERSON";

    /**
     * Resource path of the entity; the suffix a test adds (.json or .xml) chooses the format of
     * the answer.
     */
    private static final String ENTITY = "/cs/" + TestDatabases.ORS + "/RstPerson";

    /**
     * Resource path of tasks in the same ORS.
     */
    private static final String TASKS = "/cs/" + TestDatabases.ORS + "/task";

    /**
     * Everything here is committed once per class; the tests only read what it builds and add
     * their own records.
     */
    @BeforeAll
    static void entity() throws Exception {
        // The databases must be up before initialization reads the repository from them.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        // The server beans are bound under the java:app names the code under test looks up, since
        // no container is there to register them.
        InMemoryJndi.bind("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                new RequestLocalEjbBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());
        // the REST dispatcher runs the composite services through their local bean, as SOAP does
        InMemoryJndi.bind("java:app/quanotro-ejb/CompositeServiceLocalEjbBean!" + CsService.class.getName(),
                new CompositeServiceLocalEjbBean());

        // Unbounded, so the listener only adds and never blocks the monitor's thread.
        BlockingQueue<Timestamp> changes = new LinkedBlockingQueue<>();
        RepositoryChangeListener listener = new RepositoryChangeListener() {
            @Override
            public void onRepositoryChange(String databaseId, Timestamp changeDate) {
                // Reports for other databases and reports without a date are ignored, so the queue
                // holds only the ORS's change stamps.
                if (TestDatabases.ORS.equals(databaseId) && changeDate != null) {
                    changes.add(changeDate);
                }
            }

            @Override
            public void onDatabaseRemoved(String databaseId) {
            }
        };
        // Registered before any commit below, so no report of these changes can be missed.
        RepositoryChangeMonitor.addListener(listener, false);

        // The repository commits below run as admin with the write lock held.
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        conn.setHasWriteLock(true);
        // a deleted record is kept in the deleted state; the control tables come with trust
        ReposBaseObject person = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, BASE_OBJECT,
                "Rst Person", conn.getDatabaseType());
        // NAME is the trusted field; CITY is left without trust settings for the trust test.
        ReposColumn name = person.addColumnToTable("NAME", "Name", DataType.VARCHAR, conn.getDatabaseType());
        name.setDataLength(100);
        name.setTrustEnabled(true);
        person.addColumnToTable("CITY", "City", DataType.VARCHAR, conn.getDatabaseType()).setDataLength(100);
        person.setStateManagementEnabled(true);
        person.commit(conn);
        ReposBaseObject address = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_RST_ADDR",
                "Rst Addr", conn.getDatabaseType());
        // The column that will hold the person's ROWID_OBJECT, sized 14 characters.
        address.addColumnToTable("PERSON_ID", "Person Id", DataType.CHAR, conn.getDatabaseType()).setDataLength(14);
        address.addColumnToTable("STREET", "Street", DataType.VARCHAR, conn.getDatabaseType()).setDataLength(100);
        address.commit(conn);
        // Both tables are read back from the committed schema, because the foreign key is built
        // from stored tables. getTableByName answers with a list, of which the first entry is
        // taken, so both commits must come first.
        AdminSchemaBean schema = new AdminSchemaBean();
        ReposKeyConstraint.createForeignKeyConstraint(
                (ReposTable) ((List<?>) schema.getTableByName(conn, "C_RST_ADDR").getResultData()).get(0),
                (ReposTable) ((List<?>) schema.getTableByName(conn, BASE_OBJECT).getResultData()).get(0),
                "PERSON_ID", "ROWID_OBJECT").commit(conn);

        // Entity RstPerson: a root on the person with fields name and city mapped to columns, and
        // a many-child addresses on C_RST_ADDR. The child is joined by a constraint string of the
        // form child(column).parent(column) that names the foreign key made above.
        COConfig coConfig = new COConfig();
        CORoot root = new CORoot();
        root.setName("RstPerson");
        root.setLabel("Rst Person");
        root.setHubObject(BASE_OBJECT);
        coConfig.addCoRoot(root);
        COField field = new COField();
        field.setName("name");
        field.setLabel("Name");
        field.getDataObject().setColumn("NAME");
        root.addCoField(field);
        COField city = new COField();
        city.setName("city");
        city.setLabel("City");
        city.getDataObject().setColumn("CITY");
        root.addCoField(city);
        COChildMany addresses = new COChildMany();
        addresses.setName("addresses");
        addresses.setLabel("Addresses");
        addresses.setHubObject("C_RST_ADDR");
        addresses.setConstraint("C_RST_ADDR(PERSON_ID)." + BASE_OBJECT + "(ROWID_OBJECT)");
        COField street = new COField();
        street.setName("street");
        street.setLabel("Street");
        street.getDataObject().setColumn("STREET");
        addresses.addCoField(street);
        root.addChild(addresses);
        // Builds the stored form from the beans, so it has to come after every field and child is
        // added.
        coConfig.generateConfig();
        // Stored in the ORS, where the composite services load it from.
        new DataAccessManager(conn).commit(coConfig.getDataObject());

        // The task type name DataReview is the one the task test sends in taskType.name.
        TaskConfig tasks = new TaskConfig();
        TaskTypeElement reviewElement = new TaskTypeElement();
        reviewElement.setName("DataReview");
        TaskType review = new TaskType();
        review.setDataObject(reviewElement);
        tasks.addTaskType(review);
        // the triggers the hub makes when an ORS has no task configuration
        tasks.addTaskTrigger(TasksGenerator.createTaskTrigger(
                TasksGenerator.createTrigger("DefaultApproval", "CreateBE", "UpdateBE")));
        tasks.addTaskTrigger(TasksGenerator.createTaskTrigger(TasksGenerator.createTrigger("DefaultMerge", "MergeBE")));
        tasks.addTaskTrigger(TasksGenerator.createTaskTrigger(
                TasksGenerator.createTrigger("DefaultUnMerge", "UnMergeBE")));
        // As for the entity configuration, generateConfig comes after every type and trigger is
        // added and before the commit.
        tasks.generateConfig();
        new DataAccessManager(conn).commit(tasks.getDataObject());

        // The BPM adapter and the workflow engine are registered in the master database, as admin.
        ConnectionData master = ReposDatabase.getMasterDatabase().getConnection();
        master.setConnectedUser(ReposUser.getUser("admin"));
        AdminWorkflowBean workflow = new AdminWorkflowBean();
        ReposBpmAdapter adapter = new ReposBpmAdapter();
        adapter.setName(BpmAdapterName.BE_ACTIVEVOS.getName());
        adapter.setBpmAdapterClass(ActiveVOSWorkflowAdapter.class.getName());
        workflow.commitBpmAdapter(master, adapter);
        // Engine named BPM, pointing at a local http endpoint, with a random password for each
        // run. The name is how the next call finds it again.
        workflow.commitWorkflow(master, ReposWorkflowEngine.createWorkflow("BPM", adapter.getPrimaryKey(),
                "127.0.0.1", "9080", "admin", UUID.randomUUID().toString(), "http"));
        // Binds the engine named BPM to the ORS, so task requests on this ORS go to it.
        new AdminLoginBean().setWorkflowEngine(ReposDatabase.getDatabaseById(TestDatabases.ORS),
                ReposWorkflowEngine.getWorkflowEngine("BPM"));

        AdminDataSecurityBean security = new AdminDataSecurityBean();
        security.createSamRole(conn, "RstEditor", "Rst editors", null);
        // The new role is found again by name among all roles. get() throws when it is missing,
        // which fails setup at once rather than in a test.
        Object editor = security.getSamRoles(conn).stream()
                .filter(role -> "RstEditor".equals(((ReposSamRole) role).getName())).findFirst().get();
        // The role list given to updateSamRolesByUser holds just RstEditor.
        security.updateSamRolesByUser(conn, Collections.singletonList(editor), "admin");

        // the repository tables' triggers stamp these changes; the hub's change monitor then reloads
        // the repository, the security caches and the key sequences, and tells the listener
        Timestamp changed;
        // The release row's LAST_CHANGE_DATE is the stamp of the latest change made above; setup
        // waits until the monitor has reported at least that stamp.
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement query = db.createStatement();
             ResultSet release = query.executeQuery("SELECT LAST_CHANGE_DATE FROM C_REPOS_DB_RELEASE")) {
            assertTrue(release.next());
            changed = release.getTimestamp(1);
        }
        Timestamp seen;
        // Each poll waits up to 30 seconds, and reports older than the stamp are skipped. For
        // example, with reports t1 < t2 and changed = t2, t1 loops again and t2 ends the loop. No
        // report within 30 seconds fails setup.
        do {
            seen = changes.poll(30, TimeUnit.SECONDS);
            assertNotNull(seen, "the change of " + changed + " was not reported");
        } while (seen.before(changed));
        // adding a listener waits for the monitor's round of listeners to end
        RepositoryChangeMonitor.removeListener(listener);
        RepositoryChangeMonitor.addListener(listener, true);
        RepositoryChangeMonitor.removeListener(listener);
        // in its application server the round puts the repository read again into the cache; a
        // plain JVM counts as local execution, where that reading is not cached, so the cached
        // repository (read while the changes went on) is dropped
        ServerCache.getServerCache().autonomousRemove(ServerCache.CacheType.ALWAYS_ENABLE,
                RepositoryLoader.CACHE_COMPONENT_NAME, conn, RepositoryLoader.CACHE_COMPONENT_KEY);
    }

    /**
     * Create, read in both formats, query and delete one record, each step checked on its status.
     */
    @Test
    void recordIsCreatedReadQueriedAndDeleted() throws Exception {
        // Writes carry systemName=Admin; reads do not.
        Response created = serve("POST", ENTITY + ".json?systemName=Admin", "{\"name\":\"Ann Smith\"}");
        assertEquals(200, created.status, created.body());
        // The row id assigned by the create is read from the create's answer and used in every
        // later path.
        String id = JsonParser.parseString(created.body()).getAsJsonObject().get("rowidObject").getAsString();

        Response json = serve("GET", ENTITY + "/" + id + ".json", null);
        assertEquals(200, json.status, json.body());
        JsonObject record = JsonParser.parseString(json.body()).getAsJsonObject();
        // The returned row id is trimmed, since it can come back padded with blanks.
        assertEquals(id, record.get("rowidObject").getAsString().trim());
        assertEquals("Ann Smith", record.get("name").getAsString());

        Response xml = serve("GET", ENTITY + "/" + id + ".xml", null);
        assertEquals(200, xml.status, xml.body());
        // The key is looked up as Content-type exactly, because Response keeps headers in a
        // case-sensitive map.
        assertTrue(xml.headers.get("Content-type").startsWith("application/xml"));
        assertTrue(xml.body().contains("<tns:name>Ann Smith</tns:name>"), xml.body());

        // The filter is name='Ann Smith' URL-encoded; serve decodes it before the dispatcher sees
        // it.
        String query = ENTITY + ".json?filter=name%3D%27Ann%20Smith%27";
        Response found = serve("GET", query, null);
        assertEquals(200, found.status, found.body());
        assertEquals(1, JsonParser.parseString(found.body()).getAsJsonObject().getAsJsonArray("item").size());

        Response deleted = serve("DELETE", ENTITY + "/" + id + ".json?systemName=Admin", null);
        assertEquals(200, deleted.status, deleted.body());
        // The record stays in the table in its deleted state, yet a read of it answers 404 and the
        // same query finds no items.
        assertEquals(404, serve("GET", ENTITY + "/" + id + ".json", null).status);
        assertEquals(0, JsonParser.parseString(serve("GET", query, null).body()).getAsJsonObject()
                .getAsJsonArray("item").size());
    }

    @Test
    void taskOnRecordIsCreatedListedUpdatedReadAndCompleted() throws Exception {
        // the console checks the engine's licensed feature, which no licence here gives
        assertFalse(new AdminWorkflowBean().validateWorkflowIdentity(BpmAdapterName.BE_ACTIVEVOS,
                "http://127.0.0.1:9080", "admin", "", "ReviewProcess", "1"));
        // The record the task refers to; its row id goes into the task's taskRecord key.
        Response record = serve("POST", ENTITY + ".json?systemName=Admin", "{\"name\":\"Bob Jones\"}");
        String id = JsonParser.parseString(record.body()).getAsJsonObject().get("rowidObject").getAsString();
        // Task body template whose %s is the title, so create, update and action send the same
        // task with different titles.
        String task = "{\"taskType\":{\"name\":\"DataReview\"},\"title\":\"%s\",\"owner\":\"admin\","
                + "\"processId\":\"ReviewProcess\",\"businessEntity\":\"RstPerson\","
                + "\"taskRecord\":[{\"businessEntity\":{\"name\":\"RstPerson\",\"key\":{\"rowid\":\"" + id + "\"}}}]}";

        // The process id used for listing is the one in the created task's parameters, not the one
        // sent.
        Response created = serve("POST", TASKS + ".json", String.format(task, "Review"));
        assertEquals(200, created.status, created.body());
        String processId = JsonParser.parseString(created.body()).getAsJsonObject().getAsJsonObject("parameters")
                .get("processId").getAsString();
        // Listing by that process id isolates this test's task from any others in the ORS, hence
        // exactly one entry.
        String ofProcess = TASKS + ".json?processId=" + processId;
        JsonArray listed = JsonParser.parseString(serve("GET", ofProcess, null).body()).getAsJsonObject()
                .getAsJsonArray("task");
        assertEquals(1, listed.size(), listed.toString());
        String taskId = listed.get(0).getAsJsonObject().get("taskId").getAsString();

        // Update by task id with only the title changed; the read that follows shows the new title
        // and the same record key.
        Response updated = serve("PUT", TASKS + "/" + taskId + ".json", String.format(task, "Reviewed"));
        assertEquals(200, updated.status, updated.body());
        JsonObject read = JsonParser.parseString(serve("GET", TASKS + "/" + taskId + ".json", null).body())
                .getAsJsonObject();
        assertEquals("Reviewed", read.get("title").getAsString(), read.toString());
        assertEquals(id, read.getAsJsonArray("taskRecord").get(0).getAsJsonObject().getAsJsonObject("businessEntity")
                .getAsJsonObject("key").get("rowid").getAsString().trim());

        // The action and its name travel as query parameters; the task body is sent again with the
        // body of the request.
        Response completed = serve("POST", TASKS + "/" + taskId + ".json?action=executeTaskAction&taskAction=Approve",
                String.format(task, "Reviewed"));
        assertEquals(200, completed.status, completed.body());
        // After Approve the process lists no open task, while the task itself is still readable
        // and reports CLOSED.
        assertEquals(0, JsonParser.parseString(serve("GET", ofProcess, null).body()).getAsJsonObject()
                .getAsJsonArray("task").size());
        assertEquals("CLOSED", JsonParser.parseString(serve("GET", TASKS + "/" + taskId + ".json", null).body())
                .getAsJsonObject().get("status").getAsString());
    }

    /**
     * The trust data of a field without trust settings (city) is read beside that of the trusted
     * name.
     */
    @Test
    void trustIsReadForAFieldWithoutTrustSettings() throws Exception {
        // Both fields are set so that each has a value whose trust data can be read.
        Response created = serve("POST", ENTITY + ".json?systemName=Admin", "{\"name\":\"Cid Holm\",\"city\":\"Oslo\"}");
        assertEquals(200, created.status, created.body());
        String id = JsonParser.parseString(created.body()).getAsJsonObject().get("rowidObject").getAsString();

        // With contentMetadata=TRUST the answer carries a TRUST object keyed by field name.
        Response read = serve("GET", ENTITY + "/" + id + ".json?contentMetadata=TRUST", null);
        assertEquals(200, read.status, read.body());
        JsonObject trust = JsonParser.parseString(read.body()).getAsJsonObject().getAsJsonObject("TRUST");
        assertTrue(trust.has("name"), read.body());
        assertTrue(trust.has("city"), read.body());
    }

    /**
     * An address matched to another is read with its matches, which sent back with only their lock
     * flag changed are written and kept as they were.
     */
    @Test
    void matchesSentBackWithOnlyTheirLockFlagChangedAreKept() throws Exception {
        // The addresses are nested as addresses.item; the create answers with each child's
        // rowidObject in the order sent.
        Response created = serve("POST", ENTITY + ".json?systemName=Admin", "{\"name\":\"Dag Lund\",\"addresses\":{\"item\":"
                + "[{\"street\":\"Storgata 1\"},{\"street\":\"Storgata 2\"}]}}");
        assertEquals(200, created.status, created.body());
        JsonObject person = JsonParser.parseString(created.body()).getAsJsonObject();
        String id = person.get("rowidObject").getAsString();
        JsonArray addresses = person.getAsJsonObject("addresses").getAsJsonArray("item");
        String first = addresses.get(0).getAsJsonObject().get("rowidObject").getAsString();
        String second = addresses.get(1).getAsJsonObject().get("rowidObject").getAsString();
        // Body that gives the first address a MATCH list holding the second address's key. The %s
        // is filled with the $original part, which says what the sender saw before.
        String matches = "{\"addresses\":{\"item\":[{\"rowidObject\":\"" + first + "\",\"MATCH\":{\"item\":[{\"key\":{\"rowid\":\""
                + second + "\"}}],%s}}]}}";
        // $original with a single null item describes the match as not there before, so this write
        // adds it.
        Response matched = serve("POST", ENTITY + "/" + id + ".json?systemName=Admin",
                String.format(matches, "\"$original\":{\"item\":[null]}"));
        assertEquals(200, matched.status, matched.body());

        // The same match is sent again with only lockedByInteractionId changed, from false in
        // $original to true.
        Response locked = serve("POST", ENTITY + "/" + id + ".json?systemName=Admin",
                String.format(matches, "\"lockedByInteractionId\":true,\"$original\":{\"lockedByInteractionId\":false}"));
        assertEquals(200, locked.status, locked.body());
        // Reading the first address with contentMetadata=MATCH must still give exactly one match,
        // the second address.
        Response read = serve("GET", ENTITY + "/" + id + "/addresses/" + first + ".json?contentMetadata=MATCH", null);
        assertEquals(200, read.status, read.body());
        JsonArray items = JsonParser.parseString(read.body()).getAsJsonObject().getAsJsonObject("MATCH").getAsJsonArray("item");
        assertEquals(1, items.size(), read.body());
        assertEquals(second, items.get(0).getAsJsonObject().getAsJsonObject("key").get("rowid").getAsString().trim());
    }

    /**
     * Serves a request of admin through the dispatcher mapped at /* in /cmx.
     */
    private static Response serve(String method, String pathAndQuery, String body) throws Exception {
        // Only the first '?' splits path from query. For example, RstPerson.json?filter=x gives
        // path info RstPerson.json under the entity path, and parameter filter = x.
        int question = pathAndQuery.indexOf('?');
        String pathInfo = question < 0 ? pathAndQuery : pathAndQuery.substring(0, question);
        Map<String, String[]> parameters = new HashMap<>();
        if (question >= 0) {
            // Each pair is split at its first '=' and only the value is URL-decoded. A name given
            // twice keeps its last value, as a single-entry array.
            for (String pair : pathAndQuery.substring(question + 1).split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                parameters.put(nameAndValue[0], new String[] {URLDecoder.decode(nameAndValue[1], "UTF-8")});
            }
        }
        Map<String, String> headers = new HashMap<>();
        // Basic authentication as admin: Base64 of "admin:" followed by the admin password.
        headers.put("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString(("admin:" + TestDatabases.adminPassword()).getBytes(StandardCharsets.UTF_8)));
        // Content-Type is sent only with a body, as a GET or DELETE here has none.
        if (body != null) {
            headers.put("Content-Type", "application/json");
        }
        // Without a body the request stream is empty, so the first read returns -1.
        ByteArrayInputStream in = new ByteArrayInputStream(
                body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        // Request attributes live in this map for the one call only.
        Map<String, Object> attributes = new HashMap<>();
        // The context answers getContextPath with /cmx and null for anything else.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(RestRecordFlowTest.class.getClassLoader(),
                new Class<?>[] {ServletContext.class}, (proxy, m, args) -> "getContextPath".equals(m.getName()) ? "/cmx" : null);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                RestRecordFlowTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getMethod":
                            return method;
                        case "getPathInfo":
                            return pathInfo;
                        case "getServletPath":
                            return "";
                        case "getContextPath":
                            return "/cmx";
                        case "getRequestURI":
                            return "/cmx" + pathInfo;
                        case "getRequestURL":
                            return new StringBuffer("http://127.0.0.1:8080/cmx" + pathInfo);
                        case "getScheme":
                            return "http";
                        case "getServerName":
                            return "127.0.0.1";
                        case "getServerPort":
                            return 8080;
                        case "getServletContext":
                            return context;
                        // Header lookup is case-sensitive, so only the exact names Authorization
                        // and Content-Type are found.
                        case "getHeader":
                            return headers.get(args[0]);
                        case "getHeaderNames":
                            return Collections.enumeration(headers.keySet());
                        case "getAttribute":
                            return attributes.get(args[0]);
                        case "setAttribute":
                            attributes.put((String) args[0], args[1]);
                            return null;
                        case "getParameter":
                            // Only the first value of a parameter is returned, and null when the
                            // parameter is absent.
                            return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
                        case "getParameterMap":
                            return parameters;
                        case "getParameterNames":
                            return Collections.enumeration(parameters.keySet());
                        case "getInputStream":
                            // A new stream object is made on each call, but all of them read the
                            // same bytes, so the body is read only once overall.
                            return new ServletInputStream() {
                                @Override
                                public int read() {
                                    return in.read();
                                }

                                @Override
                                public boolean isFinished() {
                                    // Finished exactly when no unread bytes are left.
                                    return in.available() == 0;
                                }

                                @Override
                                public boolean isReady() {
                                    return true;
                                }

                                @Override
                                public void setReadListener(ReadListener listener) {
                                }
                            };
                        // Every request method not listed answers null, for example
                        // getQueryString.
                        default:
                            return null;
                    }
                });
        // The dispatcher writes straight into the Response's proxy; its writer is flushed so the
        // content holds characters still buffered.
        Response response = new Response();
        new RestDispatcherServlet().service(request, response.proxy());
        response.writer.flush();
        return response;
    }

    /**
     * Keeps the status, headers and content written to a response.
     */
    private static final class Response {
        /**
         * Starts at 200, which is what the status stays when the servlet never calls setStatus.
         */
        private int status = 200;
        /**
         * One value per name, the last one set wins, and names are matched case-sensitively.
         */
        private final Map<String, String> headers = new HashMap<>();
        private final ByteArrayOutputStream content = new ByteArrayOutputStream();
        /**
         * The writer encodes UTF-8 into the same buffer the output stream writes to, so both ways
         * of writing end in one body.
         */
        private final PrintWriter writer = new PrintWriter(new OutputStreamWriter(content, StandardCharsets.UTF_8));

        /**
         * Flushes first so that text still buffered in the writer is part of the body.
         */
        String body() {
            writer.flush();
            return new String(content.toByteArray(), StandardCharsets.UTF_8);
        }

        HttpServletResponse proxy() {
            // Each byte goes straight into the shared content buffer.
            ServletOutputStream out = new ServletOutputStream() {
                @Override
                public void write(int b) {
                    content.write(b);
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener listener) {
                }
            };
            // Only the calls listed below are recorded; anything else, setContentType included,
            // answers null and is dropped.
            return (HttpServletResponse) Proxy.newProxyInstance(RestRecordFlowTest.class.getClassLoader(),
                    new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
                        switch (m.getName()) {
                            case "setStatus":
                                status = (Integer) args[0];
                                return null;
                            // Both calls store the last value per name, so a header added twice
                            // keeps only its second value.
                            case "setHeader":
                            case "addHeader":
                                headers.put((String) args[0], (String) args[1]);
                                return null;
                            // Clears headers and content but keeps the status already set.
                            case "reset":
                                headers.clear();
                                content.reset();
                                return null;
                            case "getWriter":
                                return writer;
                            case "getOutputStream":
                                return out;
                            // Never reports committed, so the servlet may reset the answer or set
                            // headers at any point while writing.
                            case "isCommitted":
                                return false;
                            default:
                                return null;
                        }
                    });
        }
    }
}
