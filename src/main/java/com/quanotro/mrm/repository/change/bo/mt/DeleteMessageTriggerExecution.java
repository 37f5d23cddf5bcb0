/*
 * Applies a DeleteMessageTrigger. It finds the rule by the change id, reaches the owning table
 * through the rule data object's owning-table row id, and removes the rule from that table's rule
 * list. Only when the context applies to the database is the rule data object marked deleted and
 * committed.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMessageTriggerExecution extends MessageTriggerExecution
{
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception
    {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        DeleteMessageTrigger mmt = (DeleteMessageTrigger)change;
        MrmMqRule mqRule = (MrmMqRule) repos.findObjectByQuanotroObjectUid(mmt.getId());

        // The table is found by the row id stored on the rule, not by the table name held in the
        // change id.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableById(((ReposMessageQueueRule2DataObject) mqRule.getDataObject()).getOwningTableRowId());
        bo.getMessageQueueRules().remove(mqRule);

        if(context.isApplyToDatabase())
        {
            // The row is marked deleted before the commit. Only the rule data object is committed
            // here; its column and system lists are not passed to the commit.
            mqRule.getDataObject().markAsDeleted();
            dam.commit(mqRule.getDataObject());
        }

        return true;

    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return true;
    }
}
