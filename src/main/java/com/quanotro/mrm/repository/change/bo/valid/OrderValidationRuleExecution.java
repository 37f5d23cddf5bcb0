/*
 * Renumbers the execution order of a base object's validation rules from a comma-separated list of
 * rule names. validate rejects the change when its id does not resolve to a base object, recording
 * the id on the error. apply walks the names in order, gives each rule it finds the next sequence
 * number, and commits the rule when the context writes to the database.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.commons.lang.StringUtils;

public class OrderValidationRuleExecution extends ChangeExecution
{

    @Override
    public boolean apply( ExecutionContext context, Change change) throws Exception
    {
        OrderValidationRule c = (OrderValidationRule) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findObjectByQuanotroObjectUid( c.getId());

        int seq = 1;
        // Names are not trimmed, and a name with no matching rule is skipped without using up a
        // number: for "a,x,b" with no rule x, a gets 1 and b gets 2. Rules that are not named keep
        // their old sequence.
        for( String name : StringUtils.split( c.getColumns(), ",")) {
            MrmValidationRule rule = bo.findValidationRuleByName( name);
            if( rule != null) {
                rule.getRule().setExecutionSequence( seq);
                seq++;
                if( context.isApplyToDatabase()) {
                    context.getDam().commit( rule.getRule());
                }
            }
        }
        return true;
    }

    @Override
    public boolean validate( ExecutionContext context, Change change) throws Exception 
    {
        MrmRepository repos = context.getRepository();
        
        OrderValidationRule c = (OrderValidationRule) change;
        // A null lookup result also fails the instanceof test, so an unknown id is rejected too.
        if( !( repos.findObjectByQuanotroObjectUid( c.getId()) instanceof MrmBaseObject)) {
            ChangeError error = context.createError( "matchColumn.notBaseObject");
            error.getParameters().add( c.getId());
            return false;
        }
        return true;
    }

}
