/*
 * Updates an existing validation rule by replacing its columns and properties. When
 * applyToDatabase is set, every existing rule-column row and SQL-column row is first marked
 * deleted and committed. Then the change's properties are copied onto the rule row through
 * MrmIntrospector, the rule row is committed, and the change's columns are created through
 * ValidationRuleUtil. Without applyToDatabase, only the property update and the column creation
 * run, against the in-memory model.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class ModifyValidationRuleExecution extends ChangeExecution
{

    @Override
    public boolean apply( ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        ModifyValidationRule c = (ModifyValidationRule) change;
        String tableName = c.getTableName();
        String name = c.getName();
        
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        MrmRepository repos = context.getRepository();
        // Resolves the base object by table name, passing this execution's change id.
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject( context, getChangeId(), tableName);
        MrmValidationRule rule = bo.findValidationRuleByName( name);
        
        if( applyToDatabase) {
            // Deletes the old column rows first; the columns from the change are created only
            // afterwards, at the end of the method.
            Iterator i = rule.getColumns().iterator();
            while( i.hasNext()) {
                MrmValidationRuleColumn ii = (MrmValidationRuleColumn) i.next();
                ii.getRuleColumn().markAsDeleted();
                dam.commit( ii.getRuleColumn());
            }
            // SQL columns are kept in a list separate from the base object columns and are deleted
            // the same way.
            Iterator i1 = rule.getSqlColumns().iterator();
            while( i1.hasNext()) {
                MrmValidationSqlColumn ii = (MrmValidationSqlColumn) i1.next();
                ii.getSqlColumn().markAsDeleted();
                dam.commit( ii.getSqlColumn());
            }
        }
        
        // update rule properties
        MrmIntrospector.setProperties( "ValidationRule2", rule.getRule(), c.getProperties(), repos);
        // The rule row is committed after its properties are set, so the stored row carries the
        // new values.
        if( applyToDatabase) {
            dam.commit( rule.getRule());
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
