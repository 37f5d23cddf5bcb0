/*
 * Removes a validation rule from its base object in memory. When applyToDatabase is set, it also
 * marks the rule row deleted and commits it. The base object is resolved through
 * BaseObjectUtil.checkBaseObject with this execution's change id, and the rule is found on it by
 * name.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteValidationRuleExecution extends ChangeExecution
{

    @Override
    public boolean apply( ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        DeleteValidationRule c = (DeleteValidationRule)  change;
        String tableName = c.getTableName();
        String name = c.getName();
        
        // The table name comes from the first segment of the change id.
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject( context, getChangeId(), tableName);
        
        // remove
        MrmValidationRule rule = bo.findValidationRuleByName( name);
        // The in-memory removal happens whether or not the database is written.
        bo.getValidationRules().remove( rule);
        
        if( applyToDatabase) {
            AbstractConnectionData connd = context.getConnectionData();
            DataAccessManager dam = new DataAccessManager(connd);
            // The rule row is flagged as deleted before it is passed to commit.
            rule.getRule().markAsDeleted();
            dam.commit( rule.getRule());
        }
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        
        if( ValidationRuleUtil.checkHeaderAndProperties( context, change) == false) {
            return false;
        }
        return true;
    }

}
