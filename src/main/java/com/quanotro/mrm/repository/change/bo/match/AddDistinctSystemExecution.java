/*
 * Applies an AddDistinctSystem change by building a distinct-system data object from the change
 * properties. The object is linked to the named base object's row id and to the system's row id,
 * then attached to the base object's list of distinct systems. The row is committed only when the
 * database flag is set.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddDistinctSystemExecution extends DistinctSystemExecution {


    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddDistinctSystem addChange = (AddDistinctSystem) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        ReposDistinctSystemDataObject systemObject =
                (ReposDistinctSystemDataObject) MrmIntrospector.createObject("DistinctSystem", addChange.getProperties(),
                        repository);
        MrmBaseObject baseObject = (MrmBaseObject) repository.findTableByName(addChange.getTableName());
        // The system is looked up with findSystemById, passing the system name taken from the
        // change id.
        MrmSystem system = repository.findSystemById(addChange.getSystemName());

        systemObject.setTableRowId(baseObject.getRowid());
        systemObject.setSystemRowId(system.getSystem().getRowId());

        // The in-memory model gets the new entry whether or not the database is written.
        baseObject.getDistinctSystems().add(new MrmDistinctSystem(systemObject));
        if (applyToDatabase) {
            manager.commit(systemObject);
        }
        return true;
    }

}
