/*
 * Adds a validation rule to the in-memory repository and, when applyToDatabase is set, to the
 * database. The rule row is built from the change, given a new primary key, linked to its base
 * object and placed last in execution order. Its columns are then created through
 * ValidationRuleUtil. Validation only checks the header and properties, through the same utility.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddValidationRuleExecution extends ChangeExecution
{

    @Override
    public boolean apply( ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        AddValidationRule c = (AddValidationRule) change;
        String tableName = c.getTableName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName( tableName);
        
        ReposValidationRule2DataObject ruleObject = (ReposValidationRule2DataObject) ExecutionUtil.createObjectForChange( repos, c);
        MrmValidationRule rule = new MrmValidationRule();
        rule.setRule( ruleObject);
        // Requests one new row id from the connection to use as the rule's primary key.
        ruleObject.setPrimaryKey( ChangeUtil.generateNewRowId( connd, 1));
        ruleObject.setBaseObjectId( bo.getId());
        // Computed before the add below, so the new rule follows all existing ones: with three
        // rules present it gets sequence 4.
        ruleObject.setExecutionSequence( bo.getValidationRules().size() + 1);
        bo.getValidationRules().add( rule);
        
        if( applyToDatabase) {
            // The rule row is committed before the next step creates its columns.
            dam.commit( ruleObject);
        }
        
        // create columns
        ValidationRuleUtil.createColumns( context, bo, rule, c.getRuleColumns(), applyToDatabase);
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
