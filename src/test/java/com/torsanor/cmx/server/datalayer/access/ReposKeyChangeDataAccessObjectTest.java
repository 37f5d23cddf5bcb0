/*
 * Creates one row per data object type on the seeded ORS under a parent key, loads it back by that
 * key, changes one field such as a column, system, name or value, commits it and reads the table
 * directly. onlyValue demands exactly one row for the key, so a change committed as a new row
 * beside the old one fails the test. Every key starts with B70, B75 or B77, the prefixes
 * removeRows clears after the class.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.common.util.Pair;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Rows on the seeded ORS whose key column is changed through the loaded data object and then
 * committed, read back from the table.
 */
class ReposKeyChangeDataAccessObjectTest {

    /**
     * Runs once before the class: the test databases are started first, then the hub is
     * initialized against them.
     */
    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    /** Removes this class's rows: the repository load of the other tests reads these tables. */
    @AfterAll
    static void removeRows() throws Exception {
        // Each table is cleared by the prefix its tests used for keys, with LIKE and % matching
        // any key that begins with it: B70 for column mappings and function properties, B75 for
        // path filters and rule systems, B77 for action parameters, case values and rule columns.
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             PreparedStatement mappings = db.prepareStatement(
                     "DELETE FROM C_REPOS_CL_COL_PARAM WHERE ROWID_CL_TABLE_FUNCTION_MAP LIKE ?");
             PreparedStatement properties = db.prepareStatement(
                     "DELETE FROM C_REPOS_CUST_GUI_FUNC_PROP WHERE ROWID_CUST_FUNCTION LIKE ?");
             PreparedStatement filters = db.prepareStatement(
                     "DELETE FROM C_REPOS_MATCH_PATH_COMP_FILTER WHERE ROWID_MATCH_PATH_COMPONENT LIKE ?");
             PreparedStatement ruleSystems = db.prepareStatement(
                     "DELETE FROM C_REPOS_MQ_RULE_SYSTEM_REL WHERE ROWID_MQ_RULE LIKE ?");
             PreparedStatement actionParams = db.prepareStatement(
                     "DELETE FROM C_REPOS_AM_ACTION_PARAM WHERE ROWID_ACTION LIKE ?");
             PreparedStatement caseValues = db.prepareStatement(
                     "DELETE FROM C_REPOS_CL_CASE_VALUE WHERE ROWID_CL_FUNCTION LIKE ?");
             PreparedStatement ruleColumns = db.prepareStatement(
                     "DELETE FROM C_REPOS_MQ_RULE_COLUMN_REL WHERE ROWID_MQ_RULE LIKE ?")) {
            mappings.setString(1, "B70%");
            mappings.executeUpdate();
            properties.setString(1, "B70%");
            properties.executeUpdate();
            filters.setString(1, "B75%");
            filters.executeUpdate();
            ruleSystems.setString(1, "B75%");
            ruleSystems.executeUpdate();
            actionParams.setString(1, "B77%");
            actionParams.executeUpdate();
            caseValues.setString(1, "B77%");
            caseValues.executeUpdate();
            ruleColumns.setString(1, "B77%");
            ruleColumns.executeUpdate();
        }
    }

    /**
     * Each call wraps a fresh ORS connection, passed through ReposUser.createBogusUserIfUserEmpty,
     * in a new DataAccessManager.
     */
    private static DataAccessManager ors() throws Exception {
        return new DataAccessManager(ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection()));
    }

    /**
     * Runs a query with one string parameter and returns its single value. The assertions fail the
     * test on no row or on a second row, which is how the tests tell an update in place from an
     * added row.
     */
    private static String onlyValue(String sql, String key) throws Exception {
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             PreparedStatement select = db.prepareStatement(sql)) {
            select.setString(1, key);
            try (ResultSet row = select.executeQuery()) {
                assertTrue(row.next());
                String value = row.getString(1);
                assertFalse(row.next());
                return value;
            }
        }
    }

    @Test
    void aColumnMappingMovedToAnotherColumnIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        // The second argument is the parent key B70MAP, the ROWID_CL_TABLE_FUNCTION_MAP by which
        // the mapping is loaded and read back below.
        ReposCleanseColumnMappingDataObject mapping =
                manager.createDataObject(DataObjectType.CLEANSE_COLUMN_MAPPING, "B70MAP");
        mapping.setColumnRowid("B70COLUMN1");
        mapping.setParameterRowid("B70PARAM");
        manager.commit(mapping);

        List<ReposCleanseColumnMappingDataObject> loaded = manager.loadDataObjects(
                DataObjectType.CLEANSE_COLUMN_MAPPING, new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP", "B70MAP"));
        // Exactly one mapping under the key, so get(0) is the row just committed.
        assertEquals(1, loaded.size());
        loaded.get(0).setColumnRowid("B70COLUMN2");
        manager.commit(loaded.get(0));

        // The key is bound padded with blanks to 14 characters, the width at which the stored key
        // compares here; the returned rowid is trimmed of the same padding.
        assertEquals("B70COLUMN2", onlyValue(
                "SELECT ROWID_COLUMN FROM C_REPOS_CL_COL_PARAM WHERE ROWID_CL_TABLE_FUNCTION_MAP = ?",
                "B70MAP        ").trim());
    }

    /**
     * Loads every property whose ROWID_CUST_FUNCTION equals the given id, through a parameter pair
     * rather than row-id criteria.
     */
    private static List<ReposCustomGuiFunctionPropertyDataObject> properties(DataAccessManager manager,
            String functionId) throws Exception {
        return manager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY,
                new QueryCriteriaWithParameters(new Pair("ROWID_CUST_FUNCTION", functionId)));
    }

    @Test
    void aCustomFunctionPropertyWithAShortNameIsUpdatedAndDeleted() throws Exception {
        DataAccessManager manager = ors();
        ReposCustomGuiFunctionPropertyDataObject property =
                (ReposCustomGuiFunctionPropertyDataObject) manager.createDataObject(
                        DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, "B70FUNCTION1");
        property.setName("width");
        property.setValue("10");
        manager.commit(property);

        // get(0) is the property just committed, the only one under this function id.
        ReposCustomGuiFunctionPropertyDataObject loaded = properties(manager, "B70FUNCTION1").get(0);
        loaded.setValue("20");
        manager.commit(loaded);
        // Only the key is padded here; PROPERTY_VALUE is compared untrimmed and must read exactly
        // 20.
        assertEquals("20", onlyValue(
                "SELECT PROPERTY_VALUE FROM C_REPOS_CUST_GUI_FUNC_PROP WHERE ROWID_CUST_FUNCTION = ?",
                "B70FUNCTION1  "));

        // Committing the loaded object marked as deleted removes its row, so loading by the
        // function id then finds nothing.
        loaded.markAsDeleted();
        manager.commit(loaded);
        assertTrue(properties(manager, "B70FUNCTION1").isEmpty());
    }

    @Test
    void aRenamedCustomFunctionPropertyIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposCustomGuiFunctionPropertyDataObject property =
                (ReposCustomGuiFunctionPropertyDataObject) manager.createDataObject(
                        DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, "B70FUNCTION2");
        property.setName("width");
        property.setValue("10");
        manager.commit(property);

        // A separate function id keeps this row apart from the previous test's, so the rename from
        // width to height is the only property under B70FUNCTION2.
        ReposCustomGuiFunctionPropertyDataObject loaded = properties(manager, "B70FUNCTION2").get(0);
        loaded.setName("height");
        manager.commit(loaded);

        assertEquals("height", onlyValue(
                "SELECT PROPERTY_NAME FROM C_REPOS_CUST_GUI_FUNC_PROP WHERE ROWID_CUST_FUNCTION = ?",
                "B70FUNCTION2  "));
    }

    @Test
    void aMatchPathFilterMovedToAnotherColumnIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposMatchPathComponentFilterDataObject filter =
                manager.createDataObject(DataObjectType.MATCH_PATH_COMPONENT_FILTER, "B75COMPONENT");
        filter.setColumnRowId("B75COLUMN1");
        filter.setValue("'A'");
        manager.commit(filter);

        List<ReposMatchPathComponentFilterDataObject> loaded = manager.loadDataObjects(
                DataObjectType.MATCH_PATH_COMPONENT_FILTER,
                new QueryCriteriaWithParameters(new Pair("ROWID_MATCH_PATH_COMPONENT", "B75COMPONENT")));
        assertEquals(1, loaded.size());
        loaded.get(0).setColumnRowId("B75COLUMN2");
        manager.commit(loaded.get(0));

        // The filter keeps its value and moves from B75COLUMN1 to B75COLUMN2; the padded key and
        // the trimmed read work as for the column mapping.
        assertEquals("B75COLUMN2", onlyValue(
                "SELECT ROWID_FILTER_COLUMN FROM C_REPOS_MATCH_PATH_COMP_FILTER WHERE ROWID_MATCH_PATH_COMPONENT = ?",
                "B75COMPONENT  ").trim());
    }

    @Test
    void aMessageTriggerRuleMovedToAnotherSystemIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposMessageQueueRuleSystemDataObject ruleSystem =
                manager.createDataObject(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM, "B75RULE");
        ruleSystem.setSystemRowId("B75SYSTEM1");
        ruleSystem.setSystemUsageTypeIndicator(1);
        manager.commit(ruleSystem);

        List<ReposMessageQueueRuleSystemDataObject> loaded = manager.loadDataObjects(
                DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM,
                new QueryCriteriaWithParameters(new Pair("ROWID_MQ_RULE", "B75RULE")));
        assertEquals(1, loaded.size());
        loaded.get(0).setSystemRowId("B75SYSTEM2");
        manager.commit(loaded.get(0));

        // The rule keeps its usage indicator and moves from B75SYSTEM1 to B75SYSTEM2, and
        // onlyValue proves no second rule-system row was added.
        assertEquals("B75SYSTEM2", onlyValue(
                "SELECT ROWID_SYSTEM FROM C_REPOS_MQ_RULE_SYSTEM_REL WHERE ROWID_MQ_RULE = ?",
                "B75RULE       ").trim());
    }

    @Test
    void aRenamedActionParameterIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposAmActionParamDataObject param =
                (ReposAmActionParamDataObject) manager.createDataObject(DataObjectType.AM_ACTION_PARAM, "B77ACTION");
        param.setName("b77.old");
        param.setValue("10");
        manager.commit(param);

        List<ReposAmActionParamDataObject> loaded = manager.loadDataObjects(
                DataObjectType.AM_ACTION_PARAM, new QueryCriteriaWithParameters(new Pair("ROWID_ACTION", "B77ACTION")));
        assertEquals(1, loaded.size());
        loaded.get(0).setName("b77.new");
        manager.commit(loaded.get(0));

        // The parameter is found by ROWID_ACTION, which stays B77ACTION while only the name
        // changes from b77.old to b77.new.
        assertEquals("b77.new", onlyValue(
                "SELECT PARAM_NAME FROM C_REPOS_AM_ACTION_PARAM WHERE ROWID_ACTION = ?", "B77ACTION     "));
    }

    @Test
    void aChangedCaseValueIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposCleanseCaseValueDataObject caseValue =
                (ReposCleanseCaseValueDataObject) manager.createDataObject(DataObjectType.CLEANSE_CASE_VALUE, "B77FUNCTION");
        caseValue.setCaseValue("A");
        caseValue.setGraphRowid("B77GRAPH");
        manager.commit(caseValue);

        List<ReposCleanseCaseValueDataObject> loaded = manager.loadDataObjects(
                DataObjectType.CLEANSE_CASE_VALUE, new QueryCriteriaByRowId("ROWID_CL_FUNCTION", "B77FUNCTION"));
        assertEquals(1, loaded.size());
        loaded.get(0).setCaseValue("B");
        // Only the case value changes, from A to B, while the graph rowid stays B77GRAPH.
        manager.commit(loaded.get(0));

        assertEquals("B", onlyValue(
                "SELECT CASE_VALUE FROM C_REPOS_CL_CASE_VALUE WHERE ROWID_CL_FUNCTION = ?", "B77FUNCTION   "));
    }

    @Test
    void aMessageTriggerRuleListeningOnAnotherColumnIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposMessageQueueRuleColumnDataObject ruleColumn =
                manager.createDataObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, "B77RULE");
        ruleColumn.setListeningColumnRowId("B77COLUMN1");
        manager.commit(ruleColumn);

        List<ReposMessageQueueRuleColumnDataObject> loaded = manager.loadDataObjects(
                DataObjectType.MESSAGE_QUEUE_RULE_COLUMN,
                new QueryCriteriaWithParameters(new Pair("ROWID_MQ_RULE", "B77RULE")));
        assertEquals(1, loaded.size());
        loaded.get(0).setListeningColumnRowId("B77COLUMN2");
        manager.commit(loaded.get(0));

        // The listening column moves from B77COLUMN1 to B77COLUMN2 under the same rule, with the
        // key padded and the read value trimmed as above.
        assertEquals("B77COLUMN2", onlyValue(
                "SELECT ROWID_COLUMN FROM C_REPOS_MQ_RULE_COLUMN_REL WHERE ROWID_MQ_RULE = ?",
                "B77RULE       ").trim());
    }
}
