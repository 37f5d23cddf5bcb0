/*
 * Tests that the match-rule filter on a matched-records request still applies on later pages read
 * with its search token. Setup starts the test databases, runs server initialization and binds the
 * request and master EJBs in the in-memory JNDI. It then creates base object C_GMR_ORG, puts four
 * records through RequestRouter, and writes three match rows straight into C_GMR_ORG_MTCH. The
 * test asks for Anchor's PUT matches one record per page, then reads page two through
 * GetSearchResults with the returned token.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.ejb.RequestLocalEjb;
import com.quanotro.sif.server.ejb.RequestLocalEjbBean;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;

/**
 * The records matched to a record of a base object (C_GMR_ORG, made as the console's schema bean
 * makes one), asked for through the services request as a client sends it and read page by page
 * with its search token.
 */
class GetMatchedRecordsProcessorTest {

    /**
     * Uid of the base object as requests name it: the BASE_OBJECT. prefix and the table name.
     */
    private static final String ORG = "BASE_OBJECT.C_GMR_ORG";

    /** The rowids of the records Anchor, Alpha, Bravo and Charlie. */
    private static final List<String> ROWIDS = new ArrayList<>();

    @BeforeAll
    static void matchedRecords() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        InMemoryJndi.bind("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                new RequestLocalEjbBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());
        TestDatabases.createBaseObject("C_GMR_ORG");
        for (String name : List.of("Anchor", "Alpha", "Bravo", "Charlie")) {
            // Each put returns the new record's rowid, trimmed before it is kept; list order
            // follows the names, so index 0 is Anchor.
            ROWIDS.add(put(name).getRecordKey().getRowid().trim());
        }
        // Alpha and Charlie matched Anchor by a put, Bravo by its key
        try (Connection ors = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
                PreparedStatement insert = ors.prepareStatement("INSERT INTO C_GMR_ORG_MTCH (ROWID_OBJECT,"
                        + " ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, AUTOMERGE_IND, MATCH_SCORE, CREATE_DATE)"
                        + " VALUES (?, ?, ?, 0, 100, SYSDATE)")) {
            // i runs 1 to 3, pairing Anchor with Alpha, Bravo and Charlie; only i == 2, Bravo,
            // gets KEY_MATCH, the other two get PUT.
            for (int i = 1; i < 4; i++) {
                insert.setString(1, ROWIDS.get(0));
                insert.setString(2, ROWIDS.get(i));
                insert.setString(3, i == 2 ? "KEY_MATCH" : "PUT");
                insert.executeUpdate();
            }
            // Commits only when auto-commit is off, so the match rows are visible to the
            // connections the processors use.
            if (!ors.getAutoCommit()) {
                ors.commit();
            }
        }
    }

    @Test
    void laterPagesKeepTheMatchRuleFilter() throws Exception {
        GetMatchedRecordsRequest matched = request(new GetMatchedRecordsRequest());
        matched.setQuanotroObjectUid(ORG);
        matched.setRecordKey(RecordKey.rowid(ROWIDS.get(0)));
        // With only PUT matches, the expected records are Alpha and Charlie.
        matched.setMatchRuleFilter(Set.of("PUT"));
        matched.setSortCriteria("FULL_NAME");
        // Sorted by FULL_NAME with one record per page, the first page holds Alpha.
        matched.setRecordsToReturn(1);
        GetMatchedRecordsResponse first = (GetMatchedRecordsResponse) process(matched);
        assertEquals(List.of("Alpha"), names(first.getRecords()));

        GetSearchResultsRequest next = request(new GetSearchResultsRequest());
        next.setSearchToken(first.getSearchToken());
        // The second record of the PUT matches by name is Charlie; had the token lost the filter,
        // Bravo would sort second and this assertion would fail.
        next.setFirstRecord(2);
        next.setRecordsToReturn(1);
        assertEquals(List.of("Charlie"), names(((GetSearchResultsResponse) process(next)).getRecords()));
    }

    private static List<Object> names(List<Record> records) {
        List<Object> names = new ArrayList<>();
        for (Record record : records) {
            names.add(record.getField("FULL_NAME").getValue());
        }
        return names;
    }

    private static PutResponse put(String name) throws Exception {
        PutRequest put = request(new PutRequest());
        // The source key GMR-name in the Admin system makes each put a new record.
        put.setRecordKey(RecordKey.sourceKey("GMR-" + name, "Admin"));
        Record record = new Record();
        record.setQuanotroObjectUid(ORG);
        record.setField(new Field("FULL_NAME", name));
        put.setRecord(record);
        return (PutResponse) process(put);
    }

    /**
     * Sets the credentials and ORS id shared by every request and returns the same object, so
     * callers keep its concrete type.
     */
    private static <T extends QuanotroRequest> T request(T request) {
        request.setUsername("admin");
        request.setPassword(new Password(TestDatabases.adminPassword()));
        request.setOrsId(TestDatabases.ORS);
        return request;
    }

    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        // Dispatches the request through the router outside the EJB path.
        return RequestRouter.getInstance().processNonEjb(request);
    }
}
