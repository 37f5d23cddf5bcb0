/*
 * Applies an edit to a match rule set and, when the change carries rules, replaces the set's whole
 * rule list. The set is found by table and name and its properties are set by introspection. Every
 * existing rule is then dropped and rebuilt from the change's definitions, with fresh row ids for
 * each rule and component, and the default indicator is adjusted. Only when applyToDatabase is
 * true are the old rules marked deleted and committed, and then the set, the new rules and their
 * components committed.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Execution for modifying a match rule set.
 */
public class ModifyMatchRuleSetExecution
        extends MatchRuleSetExecution {
    /**
     * Apply the modification, committing it to the database when requested.
     * Always returns true.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
            throws Exception {
        ModifyMatchRuleSet modify = (ModifyMatchRuleSet) change;

        String name = modify.getName();
        String tableName = modify.getTableName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        MrmBaseObject baseObject = (MrmBaseObject) repos.findTableByName(tableName);
        MrmMatchRuleSet ruleSet = baseObject.findMatchRuleSetByName(name);

        // Modify rule set
        ReposMatchRuleSetDataObject mrsObject = ruleSet.getMatchRuleSet();
        // The change's getProperties adds "name" from the id segment, so the name is written back
        // together with the edited values.
        MrmIntrospector.setProperties("MatchRuleSet",
                mrsObject,
                modify.getProperties(),
                repos);

        // A null rule array leaves existing rules untouched. An empty array, which is the change's
        // initial value, removes every rule and adds none.
        if (modify.getRules() != null) {
            // Modify match rules - remove old rules if scheduling an update to the database
            if (applyToDatabase) {
                // Old rules are marked deleted and committed before the list is cleared, because
                // afterwards the set no longer holds them.
                Iterator ruleIterator = ruleSet.getRules().iterator();

                while (ruleIterator.hasNext()) {
                    MrmMatchRule oldRule = (MrmMatchRule) ruleIterator.next();

                    // mark old deleted
                    oldRule.getMatchRule().markAsDeleted();
                    dam.commit(oldRule.getMatchRule());
                }
            }

            // zero out old rules
            ruleSet.getRules().clear();

            // The list was cleared in both modes, so the in-memory set holds only the rebuilt
            // rules, added in array order.
            for (int i = 0; i < modify.getRules().length; i++) {
                MatchRule ruleDef = modify.getRules()[i];

                // Create new match rule
                ReposMatchRuleDataObject ruleObj = (ReposMatchRuleDataObject)
                        MrmIntrospector.createObject(
                                "MatchRule", ruleDef.getProperties(), repos);
                MrmMatchRule rule = new MrmMatchRule();
                rule.setMatchRule(ruleObj);
                // Each new rule gets a newly generated row id and is linked to the rule set's row
                // id and to the table's id.
                ruleObj.setMatchRuleRowId(ChangeUtil.generateNewRowId(connectionData, 1));
                ruleObj.setMatchRuleSetRowId(ruleSet.getRowid());
                ruleObj.setMatchForTableRowId(baseObject.getId());
                // Rule numbers are 1-based array positions; for example, the definition at i = 2
                // is stored as rule 3.
                ruleObj.setRuleNumber(i + 1);
                ruleSet.getRules().add(rule);

                // Add match rule components
                for (int j = 0; j < ruleDef.getComponents().length; j++) {
                    MatchRuleComponent compDef = ruleDef.getComponents()[j];

                    ReposMatchRuleComponentDataObject compObj = (ReposMatchRuleComponentDataObject)
                            MrmIntrospector.createObject(
                                    "MatchRuleComponent", compDef.getProperties(), repos);
                    MrmMatchRuleComponent comp = new MrmMatchRuleComponent();
                    comp.setRuleComponent(compObj);
                    compObj.setMatchRuleComponentRowId(ChangeUtil.generateNewRowId(connectionData, 1));
                    // Each component links to its rule through rule.getRowid(), which is read
                    // after the rule's data object received its new row id.
                    compObj.setMatchRuleRowId(rule.getRowid());
                    rule.getComponents().add(comp);
                }
            }
        }

        // Runs after the rules are rebuilt and before any commit, with the same manager and flag
        // as the rest of the change.
        adjustDefaultIndicator(context, ruleSet, applyToDatabase, dam);

        if (applyToDatabase) {
            // Commits go parent first: the rule set, then each rule followed by its own
            // components, matching the row-id links set above.
            dam.commit(mrsObject);

            // Commit rules
            if (modify.getRules() != null) {
                Iterator ruleIterator = ruleSet.getRules().iterator();

                while (ruleIterator.hasNext()) {
                    MrmMatchRule ruleToCommit = (MrmMatchRule) ruleIterator.next();
                    dam.commit(ruleToCommit.getMatchRule());

                    // Commit components in each rule
                    Iterator componentIterator = ruleToCommit.getComponents().iterator();

                    while (componentIterator.hasNext()) {
                        MrmMatchRuleComponent component = (MrmMatchRuleComponent) componentIterator.next();
                        dam.commit(component.getRuleComponent());
                    }
                }
            }
        }

        return true;
    }
}
