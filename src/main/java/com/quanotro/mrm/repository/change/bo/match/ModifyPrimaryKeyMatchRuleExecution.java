/*
 * Applies an edit to the key match between two systems on one table. The change id supplies the
 * table name and the two system names. The execution context resolves the system names, and their
 * ids select the rule on the table. The change's properties are copied onto the key match data
 * object, which is committed only when applyToDatabase is true.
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
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for modifying a primary key match rule.
 */
public class ModifyPrimaryKeyMatchRuleExecution
        extends ChangeExecution {
    /**
     * Apply the modification, committing it to the database when requested.
     * Always returns true.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
            throws Exception {
        ModifyPrimaryKeyMatchRule modify = (ModifyPrimaryKeyMatchRule) change;

        String tableName = modify.getTableName();
        String system1 = modify.getSystem1();
        String system2 = modify.getSystem2();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        MrmBaseObject baseObject = (MrmBaseObject) repos.findTableByName(tableName);
        MrmSystem sys1 = context.findSystem(system1);
        MrmSystem sys2 = context.findSystem(system2);
        // The system ids are passed in the order the change names the systems: system1 first, then
        // system2.
        MrmPrimaryKeyMatchRule pkmr = baseObject.findPrimaryKeyMatchRuleBySystemIds(sys1.getId(), sys2.getId());

        // Modify key match
        ReposKeyMatchDataObject keyMatchObject = pkmr.getPrimaryKeyMatchRule();
        // The properties are applied under "KeyMatch", the same type name the change reports as
        // its object type.
        MrmIntrospector.setProperties("KeyMatch",
                keyMatchObject,
                modify.getProperties(),
                repos);

        if (applyToDatabase) {
            // With applyToDatabase false, the edit exists only on the in-memory data object.
            dam.commit(keyMatchObject);
        }

        return true;
    }
}
