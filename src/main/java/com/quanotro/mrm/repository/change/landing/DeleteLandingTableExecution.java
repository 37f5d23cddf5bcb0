/*
 * Deletes a landing table. It looks the table up by the change's table name, registers it with
 * DatabaseSync as modified, lets TableUtil delete it, and then syncs.
 */
package com.quanotro.mrm.repository.change.landing;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/** 
 * Delete Landing Table Execution object. 
 */
public class DeleteLandingTableExecution extends LandingExecution {
    
    /**
     * Returns true whenever it completes; any failure leaves as a thrown exception.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        
        DeleteLandingTable deleteChange = (DeleteLandingTable) change;
        
        MrmRepository repository = context.getRepository();
        MrmTable table = repository.findTableByName(deleteChange.getTableName());
        
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(table);
        
        AbstractConnectionData connectionData = context.getConnectionData();
        new DataAccessManager(connectionData);

        // TableUtil performs the removal. This method only brackets it with the sync registration
        // and the final sync call.
        TableUtil.deleteTable(context, table);

        sync.sync();
        
        return true;
    }
}
