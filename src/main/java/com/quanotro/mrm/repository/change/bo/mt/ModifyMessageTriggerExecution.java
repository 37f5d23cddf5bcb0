/*
 * Applies a ModifyMessageTrigger by replacing the rule's children, not merging them. It finds the
 * existing rule by the change id and drops its old columns and systems. It then updates the rule's
 * properties in place and builds new columns and systems from the change. Database writes come in
 * two commit rounds, both only when the context applies to the database: deletions first, then the
 * rule and its new children.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyMessageTriggerExecution extends MessageTriggerExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception
    {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        ModifyMessageTrigger mmt = (ModifyMessageTrigger)change;
        MrmMqRule mqRule = (MrmMqRule) repos.findObjectByQuanotroObjectUid(mmt.getId());

        // Mark the old Systems and columns as deleted

        if(context.isApplyToDatabase())
        {

            // The old rows must be marked and committed while the lists still hold them, because
            // the clear and removeAllSystems below drop them from the model.
            for(ReposMessageQueueRuleSystemDataObject i: mqRule.getSystems())
            {
                i.markAsDeleted();
            }

            for(ReposMessageQueueRuleColumnDataObject i: mqRule.getColumns())
            {
                i.markAsDeleted();
            }

            dam.commit(mqRule.getSystems());
            dam.commit(mqRule.getColumns());
        }

        // Runs whether or not the database is written, so the in-memory rule always loses its old
        // children.
        mqRule.getColumns().clear();
        mqRule.removeAllSystems();

        // Unlike the add path, no new row id is generated; the existing data object is updated.
        MrmIntrospector.setProperties("MessageQueueRule2", mqRule.getDataObject(), mmt.getProperties(), repos);

        for(MessageTriggerColumn i: mmt.m_columns)
        {
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject)
                    MrmIntrospector.createObject(
                    "MessageQueueRuleColumn",
                    i.getProperties(),
                            repos);

            // As in the add path, each new column takes the rule's id as both primary key and row
            // id.
            ruleColumn.setPrimaryKey(mqRule.getId());
            ruleColumn.setRowId(mqRule.getId());
            mqRule.getColumns().add(ruleColumn);
        }

        for(MessageTriggerSystem i: mmt.m_systems)
        {
            MessageTriggerSystemProxy ruleSystem = new MessageTriggerSystemProxy(mqRule);
            MrmIntrospector.setProperties("MessageQueueRuleSystem",
                    ruleSystem, i.getProperties(), repos);
        }

        if(context.isApplyToDatabase())
        {
            dam.commit(mqRule.getDataObject());
            dam.commit(mqRule.getColumns());
            dam.commit(mqRule.getSystems());
        }

        return true;

    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return true;
    }
}
