/*
 * Deletes a base object found by the uid carried in the change: its root mtip and other mtips are
 * removed first, then the base object is registered with a DatabaseSync, its table is dropped
 * through TableUtil, and the sync runs last. The applyToDatabase flag is passed only to the two
 * mtip calls.
 */
package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.bo.match.MtipActionUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Class that contains the logic of the DeleteBaseObject action
 * 
 */

public class DeleteBaseObjectExecution extends BaseObjectExecution {

    @Override
    public boolean apply(
        ExecutionContext context,
        Change change,
        boolean applyToDatabase)
        throws Exception {
        DeleteBaseObject c = (DeleteBaseObject)change;
        MrmRepository repos = context.getRepository();
        
        // Find the base object
        MrmBaseObject bo = 
            (MrmBaseObject)repos.findObjectByQuanotroObjectUid(c.getId());
            
        // Remove all the mtips for it
        MtipActionUtil.deleteRootMtip(context, bo, applyToDatabase);
        MtipActionUtil.deleteMtips(context, bo, applyToDatabase);
        
        // Prepare for dropping the table
        DatabaseSync sync = new DatabaseSync(context);
        // Registration has to come before deleteTable, so that the final sync() has this base
        // object in its work list.
        sync.toBeModified(bo);
        
        // Drop the table
        TableUtil.deleteTable(context, bo);
        
        sync.sync();
        
        return true;
    }
}
