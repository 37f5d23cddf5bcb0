/*
 * Resolves two re-index items that point at the same record of one base object and checks that
 * each keeps only its own values. A minimal repository holds base object C_RIX_PERSON and a CO
 * root RixPerson over it. The resolver is built from that repository and an ORS connection from
 * ReposDatabase, and is given both items. The record's row is inserted before resolveItems runs,
 * on a separate connection from the test data source. resolveItems is then called with 0 and 1,
 * and the first call is expected to yield only NAME and the second only CITY.
 */
package com.valmeto.mdm.batch.smartsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexValue;

/**
 * Re-index items of one batch resolved into the records they touch, on a base object of the ORS.
 */
class SmartReIndexItemsResolverTest {

    private static final String BASE_OBJECT = "C_RIX_PERSON";

    @BeforeAll
    static void databases() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             Statement ddl = db.createStatement()) {
            // IF NOT EXISTS lets the setup run again against a database that still has the table;
            // ROWID_OBJECT is the only column the test needs.
            ddl.execute("CREATE TABLE IF NOT EXISTS " + BASE_OBJECT + " (ROWID_OBJECT CHAR(14) NOT NULL)");
        }
    }

    @Test
    void twoItemsOfOneRecordEachKeepTheirOwnValues() throws Exception {
        // A random 14-character id fills CHAR(14) exactly and changes with each run, so rows left
        // by earlier runs do not collide with it.
        String rowid = UUID.randomUUID().toString().substring(0, 14);
        MrmRepository repository = new MrmRepository();
        MrmBaseObject person = new MrmBaseObject();
        person.getTable().setTableName(BASE_OBJECT);
        person.getTable().setType(1);
        repository.addTableToRepository(person);
        COConfig coConfig = new COConfig();
        CORoot root = new CORoot();
        root.setName("RixPerson");
        root.setHubObject(BASE_OBJECT);
        coConfig.addCoRoot(root);
        repository.addCoCsConfig(coConfig);

        SmartReIndexItemsResolver resolver = new SmartReIndexItemsResolver(repository,
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection());
        // Both items share this one path, so they refer to the same record and differ only in
        // their values.
        List<CoPathItem> path = Collections.singletonList(new CoPathItem("RixPerson", rowid, BASE_OBJECT));
        ReIndexItem first = new ReIndexItem(path, values("NAME", "Ann"), false);
        ReIndexItem second = new ReIndexItem(path, values("CITY", "Oslo"), false);
        resolver.setReIndexItems(Arrays.asList(first, second), true);
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection()) {
            // The row is inserted after the items are set and before they are resolved, so the
            // record exists when resolveItems reads the table.
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + BASE_OBJECT + " VALUES (?)")) {
                insert.setString(1, rowid);
                insert.executeUpdate();
            }
            Collection<ReIndexItem> ofFirst = resolver.resolveItems(db, 0);
            Collection<ReIndexItem> ofSecond = resolver.resolveItems(db, 1);

            assertEquals("[NAME]", columns(ofFirst));
            assertEquals("[CITY]", columns(ofSecond));
        }
    }

    private static List<ReIndexValue> values(String column, String value) {
        // The single value is copied into an ArrayList because Collections.singletonList alone
        // gives a list that cannot be modified.
        return new ArrayList<>(Collections.singletonList(new ReIndexValue(column, column.toLowerCase(), value)));
    }

    /** The columns of the values of each resolved item. */
    private static String columns(Collection<ReIndexItem> items) {
        // Collects the column names in item order, so one item carrying one NAME value renders as
        // [NAME].
        List<String> columns = new ArrayList<>();
        for (ReIndexItem item : items) {
            item.getValues().forEach(value -> columns.add(value.getBoColumnName()));
        }
        return columns.toString();
    }
}
