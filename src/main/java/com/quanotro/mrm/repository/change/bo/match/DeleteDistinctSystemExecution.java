/*
 * Removes a distinct-system entry from a base object in the model and, when asked, commits the
 * deletion of its row. An entry that cannot be found is tolerated, and the method still returns
 * true.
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
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteDistinctSystemExecution extends DistinctSystemExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteDistinctSystem deleteChange = (DeleteDistinctSystem) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        
        // Get the object itself
        MrmBaseObject baseObject = (MrmBaseObject) repository.findTableByName(deleteChange.getTableName());
        // The system value taken from the id is resolved with findSystemById, not by name, and the
        // result is not checked for null before getId is called.
        MrmSystem system = context.getRepository().findSystemById(deleteChange.getSystemName());
        
        MrmDistinctSystem distinctSystem = baseObject.findDistinctSystemBySystemId(system.getId());
        // When the base object has no entry for this system, distinctSystem is null. remove is
        // then called with null, and nothing is marked or committed.
        ReposDistinctSystemDataObject systemObject = distinctSystem == null ? null : distinctSystem.getDistinctSystem();
        baseObject.getDistinctSystems().remove(distinctSystem);
        // Marking happens even when applyToDatabase is false, so the in-memory data object is
        // flagged deleted either way.
        if (systemObject != null)
            systemObject.markAsDeleted();

        // Apply to the database
        if(applyToDatabase && systemObject != null)
        {
            manager.commit(systemObject);
        }
        
        return true;
    }
}
