/*
 * Applies property changes to an existing landing table. The table is found by name, registered
 * with DatabaseSync, and updated in memory through the introspector under the LandingTable object
 * type. It is committed when requested and then synced.
 */
package com.quanotro.mrm.repository.change.landing;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/** 
 * Modify Landing Table Execution object. 
 */
public class ModifyLandingTableExecution extends LandingExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        ModifyLandingTable modifyChange = (ModifyLandingTable) change;
        
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(modifyChange.getTableName());
        
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(table);
        
        MrmIntrospector.setProperties("LandingTable", 
                                      table.getTable(), modifyChange.getProperties(), repos);
        
        // This checks the applyToDatabase argument, not the context as the column executions do.
        // When the argument is false, only the in-memory table changes.
        if (applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            // A fresh manager is built from the context's connection data for this single commit.
            DataAccessManager manager = new DataAccessManager(connectionData);
            manager.commit(table.getTable());
        }
        
        sync.sync();
        
        return true;
    }
}
