/*
 * Writes audit-manager rule, action-parameter and rule-action rows through a DataAccessManager on
 * the seeded ORS of a started hub. Each row is checked either by loading it back as the repository
 * load does or by reading the table directly over JDBC.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.AmRuleset;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Audit-manager rows on the seeded ORS, written and read back through their data objects as the
 * repository load reads them.
 */
class ReposAmDataAccessObjectTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    /**
     * Each call wraps a fresh ORS connection, passed through ReposUser.createBogusUserIfUserEmpty,
     * in a new DataAccessManager.
     */
    private static DataAccessManager ors() throws Exception {
        return new DataAccessManager(ReposUser.createBogusUserIfUserEmpty(
                ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection()));
    }

    @Test
    void aRuleWithoutRulesetIsLoadedAndGroupedUnderNone() throws Exception {
        DataAccessManager manager = ors();
        ReposAmRuleDataObject rule = manager.createDataObject(DataObjectType.AM_RULE);
        rule.setName("B62 rule without ruleset");
        manager.commit(rule);

        List<ReposAmRuleDataObject> rules = manager.loadDataObjects(DataObjectType.AM_RULE);
        // The rule is committed without any ruleset and must still appear among all loaded rules.
        assertTrue(rules.stream().anyMatch(r -> "B62 rule without ruleset".equals(r.getName())));
        List<ReposAmRulesetDataObject> rulesets = manager.loadDataObjects(DataObjectType.AM_RULESET);
        // Grouping all rulesets with all rules yields one instance per loaded ruleset, so the rule
        // without a ruleset adds no entry of its own and does not make the grouping throw.
        assertEquals(rulesets.size(), AmRuleset.createInstances(rulesets, rules).size());
    }

    @Test
    void aParamValueSetToNullIsClearedInTheDatabase() throws Exception {
        DataAccessManager manager = ors();
        ReposAmActionParamDataObject param =
                (ReposAmActionParamDataObject) manager.createDataObject(DataObjectType.AM_ACTION_PARAM);
        param.setRowidParent("B62ACTION");
        param.setName("b62.param");
        param.setValue("old value");
        manager.commit(param);
        // The same object is committed a second time with its value cleared, and the stored value
        // must become null rather than keep "old value".
        param.setValue(null);
        manager.commit(param);

        // Read over plain JDBC, not through the data objects, so the check sees the column as
        // stored.
        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             PreparedStatement select = db.prepareStatement(
                     "SELECT PARAM_VALUE FROM C_REPOS_AM_ACTION_PARAM WHERE PARAM_NAME = ?")) {
            select.setString(1, "b62.param");
            try (ResultSet row = select.executeQuery()) {
                // A row must still exist, which shows that clearing the value updated the row and
                // did not delete it.
                assertTrue(row.next());
                assertNull(row.getString(1));
            }
        }
    }

    @Test
    void aRuleActionWhoseActionChangedIsUpdatedInPlace() throws Exception {
        DataAccessManager manager = ors();
        ReposAmRuleActionDataObject ruleAction = manager.createDataObject(DataObjectType.AM_RULE_ACTION);
        ruleAction.setRowidRule("B70RULE");
        ruleAction.setRowidAction("B70ACTION1");
        manager.commit(ruleAction);

        // The rule action is loaded back and changed, so the second commit works from the stored
        // row.
        ReposAmRuleActionDataObject loaded = manager.loadDataObjects(DataObjectType.AM_RULE_ACTION).stream()
                .filter(r -> "B70RULE".equals(r.getRowidRule())).findFirst().get();
        loaded.setRowidAction("B70ACTION2");
        manager.commit(loaded);

        try (Connection db = TestDatabases.dataSource(TestDatabases.ORS).getConnection();
             PreparedStatement select = db.prepareStatement(
                     "SELECT ROWID_ACTION FROM C_REPOS_AM_RULE_ACTION WHERE ROWID_RULE = ?")) {
            // The rule key is bound padded with blanks to 14 characters, the width at which the
            // stored key compares here; the read action is trimmed of the same padding.
            select.setString(1, "B70RULE       ");
            try (ResultSet row = select.executeQuery()) {
                assertTrue(row.next());
                assertEquals("B70ACTION2", row.getString(1).trim());
                // Exactly one row for the rule shows that the changed action replaced the old one
                // rather than adding a second rule action.
                assertFalse(row.next());
            }
        }
    }
}
