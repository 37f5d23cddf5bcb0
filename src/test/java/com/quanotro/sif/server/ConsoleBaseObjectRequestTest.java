/*
 * Creates the base object C_SRV_ORG once, under the server write lock, the way the console's
 * schema bean does. It then sends services requests through RequestRouter.processNonEjb as admin
 * on the ORS. The request, put and process helpers fill in the credentials, the ORS and the object
 * uid, so each test only sets what it checks. The tests share the one base object, so each uses
 * its own source keys or name prefix to keep its records apart. The security and batch job tests
 * call the console's beans directly on a console connection.
 */
package com.quanotro.sif.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.sam.common.ResourceDataObject;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateRequest;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateResponse;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.server.ejb.RequestLocalEjb;
import com.quanotro.sif.server.ejb.RequestLocalEjbBean;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.AdminBatch2Bean;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.physical.AdminSchemaBean;
import com.torsanor.cmx.server.admin.security.AdminDataSecurityBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;
import com.torsanor.util.database.DataType;

/**
 * Records of a base object made as the console's schema bean makes one (C_SRV_ORG with FULL_NAME
 * and CITY, no trust) through the services requests as a client sends them: put, update, get, its
 * cross-references and merge, the record state set from the request's XML, and a search sorted
 * descending read page by page; its listing once the console's secure resources tool makes it
 * secure, and its batch jobs.
 */
class ConsoleBaseObjectRequestTest {

    /**
     * The uid is set on every object request and record, and is looked for in the listing after
     * securing.
     */
    private static final String ORG = "BASE_OBJECT.C_SRV_ORG";

    /**
     * RequestLocalEjb and MasterEjb are bound before any request is routed; the lock is released
     * in finally so that lockedConsole can acquire it again later.
     */
    @BeforeAll
    static void baseObject() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        InMemoryJndi.bind("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                new RequestLocalEjbBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());

        ConnectionData conn = lockedConsole();
        try {
            // The table definition gets FULL_NAME and CITY, each 100 long, and commitTable creates
            // it.
            ReposBaseObject org = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_SRV_ORG",
                    "Srv Org", conn.getDatabaseType());
            org.addColumnToTable("FULL_NAME", "Full Name", DataType.VARCHAR, conn.getDatabaseType()).setDataLength(100);
            org.addColumnToTable("CITY", "City", DataType.VARCHAR, conn.getDatabaseType()).setDataLength(100);
            new AdminSchemaBean().commitTable(conn, org);
        } finally {
            // The lock is released with the same host and name it was acquired with.
            new ServerLockHandler().releaseLock(conn, "127.0.0.1", "ConsoleBaseObjectRequestTest");
        }
        // Waits for the new base object before any test sends requests to it.
        TestDatabases.awaitBaseObject("C_SRV_ORG");
    }

    /** The console's connection to the ORS, as admin. */
    private static ConnectionData console() throws Exception {
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        // The connection carries the admin user and is flagged as coming from the hub console.
        conn.setConnectedUser(ReposUser.getUser("admin"));
        conn.setFromHubConsole(true);
        return conn;
    }

    /** The console's connection holding the write lock. */
    private static ConnectionData lockedConsole() throws Exception {
        ConnectionData conn = console();
        // setHasWriteLock records on the connection that the lock acquired here is held.
        new ServerLockHandler().acquireLock(conn, "127.0.0.1", "ConsoleBaseObjectRequestTest", 600000L);
        conn.setHasWriteLock(true);
        return conn;
    }

    @Test
    void putUpdateGetAndMergeOfConsoleMadeBaseObject() throws Exception {
        // The first put with the new source key K1 inserts; a second put with the same key
        // updates.
        PutResponse inserted = put("K1", "Acme", "Oslo");
        assertEquals("Insert", inserted.getActionType());
        // Passing null leaves CITY out of the update, and the get below still finds "Oslo", so a
        // field that is not sent keeps its value.
        assertEquals("Update", put("K1", "Acme Inc", null).getActionType());

        GetRequest get = request(new GetRequest());
        get.setRecordKey(RecordKey.rowid(inserted.getRecordKey().getRowid()));
        Record record = ((GetResponse) process(get)).getRecords().get(0);
        assertEquals("Acme Inc", record.getField("FULL_NAME").getValue());
        assertEquals("Oslo", record.getField("CITY").getValue());

        // K2 is merged into K1, after which a get by K2's source key must resolve to K1's rowid.
        String loser = put("K2", "Acme Incorporated", "Oslo").getRecordKey().getRowid();
        MergeRequest merge = request(new MergeRequest());
        merge.setSourceRecordKey(RecordKey.rowid(loser));
        merge.setTargetRecordKey(RecordKey.rowid(inserted.getRecordKey().getRowid()));
        process(merge);
        get.setRecordKey(RecordKey.sourceKey("K2", "Admin"));
        // Both rowids are trimmed before comparing, so any padding does not count.
        assertEquals(inserted.getRecordKey().getRowid().trim(),
                ((GetResponse) process(get)).getRecordKey().getRowid().trim());
    }

    @Test
    void xrefsOfARecordAreReturnedForTheEffectiveDate() throws Exception {
        // One put creates one cross-reference record, so exactly one is expected; the response
        // message is shown if the check fails.
        String rowid = put("K7", "Delta", "Tromso").getRecordKey().getRowid();
        GetXrefForEffectiveDateRequest get = request(new GetXrefForEffectiveDateRequest());
        get.setRecordKey(RecordKey.rowid(rowid));

        GetXrefForEffectiveDateResponse response = (GetXrefForEffectiveDateResponse) process(get);
        assertEquals(1, response.getRecords().size(), response.getMessage());
    }

    @Test
    void multiMergeWithoutARecordMergesTheRecords() throws Exception {
        String target = put("K5", "Gamma", "Oslo").getRecordKey().getRowid();
        String member = put("K6", "Gamma AS", "Oslo").getRecordKey().getRowid();
        MultiMergeRequest merge = request(new MultiMergeRequest());
        // After the merge, K6's source key resolves to the first key's rowid, as the assertion
        // below checks.
        merge.setRecordKeyList(new ArrayList<>(List.of(RecordKey.rowid(target), RecordKey.rowid(member))));
        process(merge);

        GetRequest get = request(new GetRequest());
        get.setRecordKey(RecordKey.sourceKey("K6", "Admin"));
        assertEquals(target.trim(), ((GetResponse) process(get)).getRecordKey().getRowid().trim());
    }

    @Test
    void searchQuerySortedDescendingKeepsTheOrderOnEachPage() throws Exception {
        // The shared prefix lets the filter pick out just these four records from the shared base
        // object.
        for (String name : List.of("Alfa", "Bravo", "Charlie", "Delta")) {
            put("KN" + name, "Nordlys " + name, "Oslo");
        }
        SearchQueryRequest search = request(new SearchQueryRequest());
        search.setFilterCriteria("FULL_NAME like 'Nordlys%'");
        search.setSortCriteria("FULL_NAME DESC");
        // Sorted descending with two per page: page one is Delta, Charlie and page two is Bravo,
        // Alfa.
        search.setRecordsToReturn(2);
        SearchQueryResponse first = (SearchQueryResponse) process(search);
        assertEquals(List.of("Nordlys Delta", "Nordlys Charlie"), names(first.getRecords()));

        GetSearchResultsRequest next = request(new GetSearchResultsRequest());
        next.setSearchToken(first.getSearchToken());
        // Records are counted from 1, so with two per page the second page starts at record 3.
        next.setFirstRecord(3);
        next.setRecordsToReturn(2);
        assertEquals(List.of("Nordlys Bravo", "Nordlys Alfa"),
                names(((GetSearchResultsResponse) process(next)).getRecords()));
    }

    @Test
    void recordStateReadFromXmlIsSet() throws Exception {
        String rowid = put("K3", "Beta", "Bergen").getRecordKey().getRowid();
        // Castor reads the class from xsi:type; the assertion below expects record-state-id 9 to
        // read as ON_HOLD.
        String xml = "<set-record-state-request xsi:type=\"java:" + SetRecordStateRequest.class.getName() + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:java=\"http://java.sun.com\">"
                + "<record-keys xsi:type=\"java:com.quanotro.sif.message.RecordKey\"><rowid>" + rowid + "</rowid></record-keys>"
                + "<record-state record-state-id=\"9\"/></set-record-state-request>";
        // request() then adds the credentials, the ORS and the object uid to the parsed bean.
        SetRecordStateRequest request = request((SetRecordStateRequest) CastorUtil.getInstance().xmlStringToBean(xml));

        assertEquals(com.quanotro.sif.message.RecordState.ON_HOLD, request.getRecordState());
        assertEquals("The SET RECORD STATE was processed successfully", process(request).getMessage());
    }

    @Test
    void baseObjectIsListedOnceTheSecureResourcesToolMakesItSecure() throws Exception {
        ListQuanotroObjectsRequest list = request(new ListQuanotroObjectsRequest());
        list.setObjectType(QuanotroObjectType.BASE_OBJECT);
        // The same listing request is sent before and after securing; beforehand the new base
        // object must not appear.
        assertFalse(uids(list).contains(ORG), "a new base object is a private resource");

        ConnectionData conn = lockedConsole();
        try {
            AdminDataSecurityBean security = new AdminDataSecurityBean();
            ResourceDataObject org = null;
            // The resource map's "BASE_OBJECT" entry is a list of maps, each holding a
            // ResourceDataObject under "BASE_OBJECT"; the loop keeps the last one whose uid
            // matches, or null if none does.
            for (Object each : (List<?>) security.getQuanotroResourceDataManager(conn).getQuanotroResource()
                    .get("BASE_OBJECT")) {
                ResourceDataObject baseObject = (ResourceDataObject) ((Map<?, ?>) each).get("BASE_OBJECT");
                org = ORG.equals(baseObject.getResourceUid()) ? baseObject : org;
            }
            security.updateSamResourceList(conn, Collections.singletonList(org), new ArrayList<>());
            // The server cache is refreshed after the update so that the next listing sees the
            // resource as secure.
            security.refreshServerCache(conn);
        } finally {
            new ServerLockHandler().releaseLock(conn, "127.0.0.1", "ConsoleBaseObjectRequestTest");
        }
        assertTrue(uids(list).contains(ORG));
    }

    @Test
    void consoleMadeBaseObjectHasItsBatchJobs() throws Exception {
        List<String> jobs = new ArrayList<>();
        for (Object job : new AdminBatch2Bean().selectJobs(console())) {
            // Each job is a ReposTableObject, and the jobs are compared by description.
            jobs.add(((ReposTableObject) job).getDescription());
        }
        // The base object's match job must be among the jobs.
        assertTrue(jobs.contains("Match for C_SRV_ORG"), jobs.toString());
    }

    /**
     * Sends the listing request and collects the uid of each object listed.
     */
    private static List<String> uids(ListQuanotroObjectsRequest list) throws Exception {
        List<String> uids = new ArrayList<>();
        for (MetaDataBase each : ((ListQuanotroObjectsResponse) process(list)).getMetaDataObjectList()) {
            uids.add(each.getUid());
        }
        return uids;
    }

    /**
     * Keeps the records' order, so the page assertions check the sort.
     */
    private static List<Object> names(List<Record> records) {
        List<Object> names = new ArrayList<>();
        for (Record record : records) {
            names.add(record.getField("FULL_NAME").getValue());
        }
        return names;
    }

    /**
     * The source key belongs to the "Admin" system; CITY is sent only when a value is given.
     */
    private static PutResponse put(String sourceKey, String name, String city) throws Exception {
        PutRequest put = request(new PutRequest());
        put.setRecordKey(RecordKey.sourceKey(sourceKey, "Admin"));
        Record record = new Record();
        record.setQuanotroObjectUid(ORG);
        record.setField(new Field("FULL_NAME", name));
        if (city != null) {
            record.setField(new Field("CITY", city));
        }
        put.setRecord(record);
        return (PutResponse) process(put);
    }

    /**
     * Returns the same request typed as passed in; only object requests also get the base object's
     * uid.
     */
    private static <T extends QuanotroRequest> T request(T request) {
        request.setUsername("admin");
        request.setPassword(new Password(TestDatabases.adminPassword()));
        request.setOrsId(TestDatabases.ORS);
        if (request instanceof QuanotroObjectRequest) {
            ((QuanotroObjectRequest) request).setQuanotroObjectUid(ORG);
        }
        return request;
    }

    /**
     * Runs the request through the router's non-EJB path; callers cast the response to the type
     * they expect.
     */
    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        return RequestRouter.getInstance().processNonEjb(request);
    }
}
