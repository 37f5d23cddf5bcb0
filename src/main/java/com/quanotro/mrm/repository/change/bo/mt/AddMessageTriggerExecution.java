/*
 * Applies an AddMessageTrigger in four steps. It builds a new rule from the change's properties,
 * gives it a freshly generated row id, and attaches it to the table named by the change id. It
 * then adds one column data object per MessageTriggerColumn and one system proxy per
 * MessageTriggerSystem. The in-memory repository is always updated, but the database is written
 * only when the context asks for it.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddMessageTriggerExecution extends MessageTriggerExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception
    {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        AddMessageTrigger amt = (AddMessageTrigger)change;

        AbstractConnectionData connd = context.getConnectionData();

        MrmMqRule mqRule = new MrmMqRule();
        ReposMessageQueueRule2DataObject mqRuleObj = (ReposMessageQueueRule2DataObject) MrmIntrospector.createObject(
                "MessageQueueRule2", amt.getProperties(), repos);
        mqRule.setDataObject(mqRuleObj);

        // The primary key is set after createObject has applied the properties, so the generated
        // row id is the value the rule keeps.
        mqRuleObj.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        // The owning table is looked up by the name in segment 0 of the change id. Its id becomes
        // the rule's owning-table row id, which DeleteMessageTriggerExecution later uses to find
        // the table again.
        MrmBaseObject parentTable = (MrmBaseObject) repos.findTableByName(amt.getTableName());

        mqRuleObj.setOwningTableRowId(parentTable.getId());

        parentTable.getMessageQueueRules().add(mqRule);

        for(MessageTriggerColumn i: amt.m_columns)
        {
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject)
                    MrmIntrospector.createObject(
                    "MessageQueueRuleColumn",
                    i.getProperties(),
                            repos);

            // Each column takes the rule's id as both primary key and row id, which ties it to the
            // new rule.
            ruleColumn.setPrimaryKey(mqRule.getId());
            ruleColumn.setRowId(mqRule.getId());
            mqRule.getColumns().add(ruleColumn);
        }

        for(MessageTriggerSystem i: amt.m_systems)
        {
            // The proxy wraps mqRule, so the system properties are applied to that rule.
            MessageTriggerSystemProxy ruleSystem = new MessageTriggerSystemProxy(mqRule);
            MrmIntrospector.setProperties("MessageQueueRuleSystem",
                    ruleSystem, i.getProperties(), repos);
        }


        // Without this flag the new rule exists only in the in-memory model. With it, the rule row
        // is committed first, then its columns, then its systems.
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
