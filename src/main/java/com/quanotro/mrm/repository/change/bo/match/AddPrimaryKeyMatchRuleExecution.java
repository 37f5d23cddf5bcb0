/*
 * Applies an AddPrimaryKeyMatchRule. It finds the table in the repository and both systems through
 * the context, then builds a KeyMatch data object from the change's properties. It sets the table
 * and system row ids on that object, adds it to the table's primary key match rules in the model,
 * and commits it only when applyToDatabase is true.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddPrimaryKeyMatchRuleExecution extends PrimaryKeyMatchRuleExecution {

    @Override
    public boolean apply(ExecutionContext context,
                         Change change, 
                         boolean applyToDatabase) throws Exception {

        AddPrimaryKeyMatchRule c = (AddPrimaryKeyMatchRule) change;

        String tableName = c.getTableName();
        String system1 = c.getSystem1();
        String system2 = c.getSystem2();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        // None of the three lookups is checked for null. An unresolved table or system throws at
        // the id setters below, before the model is changed.
        MrmBaseObject table = (MrmBaseObject) repos.findTableByName(tableName);
        MrmSystem sys1 = context.findSystem(system1);
        MrmSystem sys2 = context.findSystem(system2);
        
        ReposKeyMatchDataObject keyMatchObject = 
            (ReposKeyMatchDataObject) 
                MrmIntrospector.createObject(
                    "KeyMatch",
                    c.getProperties(),
                    repos);

        // Set relationship info from parents
        keyMatchObject.setTableRowId(table.getId());
        // System order is kept: system1 becomes system one and system2 becomes system two, as read
        // from the id.
        keyMatchObject.setSystemOneRowId(sys1.getId());
        keyMatchObject.setSystemTwoRowId(sys2.getId());

        // Connect up the Schema Model
        table.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(keyMatchObject));

        // Commit 
        if(applyToDatabase)
        {
            // Nothing reaches the database without the flag. The in-memory rule list above is
            // updated either way.
            dam.commit(keyMatchObject);
        }
            
        return true;
    }

}
