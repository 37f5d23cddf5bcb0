/*
 * Tests that the later pages of a lookup-value search with no search value return the remaining
 * values. Setup starts the databases, runs initialization and binds the EJBs in JNDI. Then,
 * holding the server lock, it creates base objects C_SLV_CTRY and C_SLV_ORG with AdminSchemaBean.
 * It adds a foreign key from C_SLV_ORG.CTRY_ID to C_SLV_CTRY.ROWID_OBJECT that shows NAME,
 * releases the lock, waits for C_SLV_ORG, and puts three countries. The test reads one value per
 * page over three pages and expects each country once.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.ComparisonOperator;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesResponse;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.ejb.RequestLocalEjb;
import com.quanotro.sif.server.ejb.RequestLocalEjbBean;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.physical.AdminSchemaBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;
import com.torsanor.util.database.DataType;

/**
 * The values of a lookup column (C_SLV_ORG.CTRY_ID, a foreign key to C_SLV_CTRY shown by its
 * NAME, made as the console's schema bean makes them), searched through the services request as a
 * client sends it and read page by page with its search token.
 */
class SearchLookupValuesProcessorTest {

    @BeforeAll
    static void lookup() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        InMemoryJndi.bind("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                new RequestLocalEjbBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());

        // ORS connection acting as admin, used for all the schema changes below.
        ConnectionData conn = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        conn.setConnectedUser(ReposUser.getUser("admin"));
        ServerLockHandler locks = new ServerLockHandler();
        // The lock is taken before any table is committed and released in the finally block, so a
        // failing change does not leave it held.
        locks.acquireLock(conn, "127.0.0.1", "SearchLookupValuesProcessorTest", 600000L);
        // Marks on the connection that it holds the write lock just taken.
        conn.setHasWriteLock(true);
        try {
            AdminSchemaBean schema = new AdminSchemaBean();
            ReposTable country = ReposTable.createTable(TableType.BASE_OBJECT, "C_SLV_CTRY", "Slv Ctry",
                    conn.getDatabaseType());
            // NAME, a VARCHAR of length 100, is the value lookup searches show for a country.
            country.addColumnToTable("NAME", "Name", DataType.VARCHAR, conn.getDatabaseType()).setDataLength(100);
            schema.commitTable(conn, country);
            ReposTable org = ReposTable.createTable(TableType.BASE_OBJECT, "C_SLV_ORG", "Slv Org",
                    conn.getDatabaseType());
            // CTRY_ID is a CHAR of length 14 that holds a country's rowid.
            org.addColumnToTable("CTRY_ID", "Ctry Id", DataType.CHAR, conn.getDatabaseType()).setDataLength(14);
            schema.commitTable(conn, org);
            // Both tables are read back as committed, and the foreign key is built from these
            // stored versions rather than from the objects created above.
            country = (ReposTable) ((List<?>) schema.getTableByName(conn, "C_SLV_CTRY").getResultData()).get(0);
            ReposKeyConstraint lookup = ReposKeyConstraint.createForeignKeyConstraint(
                    (ReposTable) ((List<?>) schema.getTableByName(conn, "C_SLV_ORG").getResultData()).get(0),
                    country, "CTRY_ID", "ROWID_OBJECT");
            // Lookup searches on CTRY_ID then return the country NAME instead of its rowid.
            lookup.setLookupDisplayColumn(country.getColumnByPhysicalName("NAME"));
            schema.commitForeignKeyConstraint(conn, lookup);
        } finally {
            locks.releaseLock(conn, "127.0.0.1", "SearchLookupValuesProcessorTest");
        }
        // Waits for the base object to be ready before any put is sent.
        TestDatabases.awaitBaseObject("C_SLV_ORG");
        // The names are put in an order that is not sorted, so the final sort is what makes them
        // match.
        for (String name : List.of("Norway", "Denmark", "Sweden")) {
            PutRequest put = request(new PutRequest());
            put.setRecordKey(RecordKey.sourceKey("SLV-" + name, "Admin"));
            Record record = new Record();
            record.setQuanotroObjectUid("BASE_OBJECT.C_SLV_CTRY");
            record.setField(new Field("NAME", name));
            put.setRecord(record);
            process(put);
        }
    }

    @Test
    void laterPagesOfASearchWithoutValueListTheOtherValues() throws Exception {
        SearchLookupValuesRequest search = request(new SearchLookupValuesRequest());
        LookupField field = new LookupField();
        field.setUid("COLUMN.C_SLV_ORG|CTRY_ID");
        search.setLookupField(field);
        // No search value is set, so with EQUALS the search should list every value.
        search.setComparisonOperator(ComparisonOperator.EQUALS);
        // One value per page, so three countries take three pages.
        search.setValuesToReturn(1);
        SearchLookupValuesResponse first = (SearchLookupValuesResponse) process(search);
        List<String> names = values(first);

        // Pages 2 and 3 use the token from the first response, with firstRecord set to the page
        // number.
        for (int page = 2; page <= 3; page++) {
            GetSearchResultsRequest next = request(new GetSearchResultsRequest());
            next.setSearchToken(first.getSearchToken());
            next.setFirstRecord(page);
            next.setRecordsToReturn(1);
            // Both response types are read through RecordsProvider, the type values takes.
            names.addAll(values((RecordsProvider) process(next)));
        }
        // Sorting makes the check independent of the order of the pages, while a repeated or
        // missing value still fails it.
        Collections.sort(names);
        assertEquals(List.of("Denmark", "Norway", "Sweden"), names);
    }

    /** The display values of a page: one record with a field per value. */
    private static List<String> values(RecordsProvider page) {
        List<String> values = new ArrayList<>();
        for (Record record : page.getRecords()) {
            for (Field field : record.getFields()) {
                // Each field value is cast to String, the type of the NAME values.
                values.add((String) field.getValue());
            }
        }
        return values;
    }

    private static <T extends QuanotroRequest> T request(T request) {
        request.setUsername("admin");
        request.setPassword(new Password(TestDatabases.adminPassword()));
        request.setOrsId(TestDatabases.ORS);
        return request;
    }

    private static QuanotroResponse process(QuanotroRequest request) throws Exception {
        return RequestRouter.getInstance().processNonEjb(request);
    }
}
