package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Reverts an HM entity object: drops it from the repository, clears the base table's HM flag and
 * resets the system flag of its entity-object foreign keys.
 */
public class RevertHmEntityObjectExecution extends ChangeExecution
{

    public RevertHmEntityObjectExecution() {
    }

    /**
     * Apply the specified change to the specified repository.
     * @throws Exception This indicates that the change failed to apply
     * successfully in some unspecified manner.
     * @param applyToDatabase <ul>
     *          <li> <b>TRUE</b> - will modify the SSA database AND repository
     *          <li> <b>FALSE</b> - will modify the repository only
     * @param context An ExecutionContext object that gives the context to apply to.
     */
    public boolean apply(ExecutionContext context, Change changeParam, boolean applyToDatabase) throws Exception
    {
        RevertHmEntityObject delete = (RevertHmEntityObject) changeParam;
        String name = delete.getName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        // find the hm entity object and its base table
        HmEntityObject entityObject = repos.findHmEntityObjectByQuanotroObjectName(name);
        // The table lookup uses the entity object, so the entity object must exist; a missing one
        // fails here before anything is removed.
        MrmTable table = repos.findTableById(entityObject.getRowidTable());

        // remove the hm entity object
        repos.getHmEntityObjects().remove(entityObject);       
        
        // update the base table's flag
        table.getTable().setHmIndicator(Boolean.FALSE);            
        
        // Find any fks part of RBO 
        List<MrmForeignKey> keyList =  repos.findForeignKeyByTableId(table.getId());
        List<MrmForeignKey> rboKeyList = new ArrayList<MrmForeignKey>();        
        for (MrmForeignKey mrmForeignKey : keyList) {
			// Only foreign keys that belong to an HM entity object get their system indicator
			// reset; other keys of the table are left as they are.
			if(HmUtil.isHmEntityObjectForeignKey(repos, mrmForeignKey)){
				mrmForeignKey.getKeyConstraint().setSystemIndicator(BooleanUtil.I_FALSE);
				rboKeyList.add(mrmForeignKey);
			}
		}
            
        if (applyToDatabase) {
            // The entity object is marked deleted just before commit, so the in-memory flag is set
            // only when the database is written.
            entityObject.getEntityObject().markAsDeleted();
            dam.commit(entityObject.getEntityObject());
            // The table and key commits write the flag changes already made in memory above.
            dam.commit(table.getTable());
            for (MrmForeignKey rboKey : rboKeyList) {
            	dam.commit(rboKey.getKeyConstraint());
			}            
        }
        
        return true;
    
    }

}
