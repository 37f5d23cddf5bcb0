package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reverts an HM relationship object: removes it and its foreign-key links, clears the table's HM
 * flag and resets the system flag of foreign keys that no other relationship object still uses.
 */
public class RevertHmRelationshipObjectExecution extends HmRelationshipObjectExecution
{
    public RevertHmRelationshipObjectExecution() {
    }

    /**
     * Apply the specified change to the specified repository.
     *
     * @throws Exception This indicates that the change failed to apply
     * successfully in some unspecified manner.
     * @param applyToDatabase <ul>
     *          <li> <b>TRUE</b> - will modify the SSA database AND repository
     *          <li> <b>FALSE</b> - will modify the repository only
     * @param context An ExecutionContext object that gives the context to apply to.
     */
    public boolean apply(ExecutionContext context, Change changeParam, boolean applyToDatabase) throws Exception
    {
        RevertHmRelationshipObject delete = (RevertHmRelationshipObject) changeParam;
        String name = delete.getName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmRelationshipObject relationshipObject = repos.findHmRelationshipObjectByQuanotroObjectName(name);
        // It must leave the repository collection before the in-use check below, or all of its own
        // keys would count as still in use and none would be reset.
        repos.getHmRelationshipObjects().remove(relationshipObject);
        
        MrmTable table = repos.findTableById(relationshipObject.getRowidTable());
        table.getTable().setHmIndicator(Boolean.FALSE);

        List<ReposKeyConstraintDataObject> affectedFks = new ArrayList<ReposKeyConstraintDataObject>();
        
        // Delete all relationships between fks and hm_rel_object -> hm_rel_object_fks
        for (ReposHmRelObjectFksDataObject hmRelObjectFksDataObject : relationshipObject.getRelObjectFks()) {
            String rowidFk = hmRelObjectFksDataObject.getRowidKeyConstraint();
            MrmForeignKey foreignKey = repos.findForeignKeyById(rowidFk);
            // A link whose key is no longer in the repository is still deleted but gives no key to
            // reset.
            if (foreignKey != null) 
                affectedFks.add(foreignKey.getKeyConstraint());
            // Marked deleted only in memory; the database rows are removed in the commit loop
            // below.
            hmRelObjectFksDataObject.markAsDeleted();
		}
        
        //Find all fks of the table whose parent is not a system table, to reset their system_indicator flag to 0
        List<MrmForeignKey> foreignKeyList = repos.findForeignKeyByTableId(table.getId());
        for (MrmForeignKey fk : foreignKeyList) {
            MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());    
            // A key to a system parent table keeps its flag unless it is an HM relationship object
            // key; one key may be added twice, which only repeats the reset.
            if (!parentTable.isSystemObject()) 
                affectedFks.add(fk.getKeyConstraint());
            // Also reset any fk relationships for RBO
            if(HmUtil.isHmRelationshipObjectForeignKey(repos, fk))
                affectedFks.add(fk.getKeyConstraint());
        }
        
        // Same for fks that reference the table as parent
        foreignKeyList = repos.findForeignKeyByParentTableId(table.getId());
        for (MrmForeignKey fk : foreignKeyList) {
            MrmTable constrintTable = repos.findTableById(fk.getConstraintTableRowId());
            if (!constrintTable.isSystemObject())               	
                affectedFks.add(fk.getKeyConstraint());
            // Also reset any fk relationships for RBO
            if(HmUtil.isHmRelationshipObjectForeignKey(repos, fk))
            	affectedFks.add(fk.getKeyConstraint());
        }
        
        // Keep affected fks that are still used by another RBO
        for (Iterator fkIt = affectedFks.iterator(); fkIt.hasNext();) {
			ReposKeyConstraintDataObject reposKeyConstraintDataObject = (ReposKeyConstraintDataObject) fkIt.next();
			if(isFkStillInUseByHm(repos, reposKeyConstraintDataObject))
				fkIt.remove();
		}        
         
        // reset the system indicator of the affected fks
        for (ReposKeyConstraintDataObject foreignKeyDo : affectedFks) {
        	// Resetting here updates the repository even when the database is not written.
        	foreignKeyDo.setSystemIndicator(BooleanUtil.I_FALSE);
		}        
        if (applyToDatabase) {          
        	// Delete all affected fk relationships 
        	for (ReposHmRelObjectFksDataObject hmRelObjectFksDataObject : relationshipObject.getRelObjectFks()) {
	            // Commits the links marked deleted above.
	            dam.commit(hmRelObjectFksDataObject);
			}
        	
        	// Update all affected fk        
            for (ReposKeyConstraintDataObject foreignKeyDo : affectedFks) {
                foreignKeyDo.setSystemIndicator(BooleanUtil.I_FALSE);
                dam.commit(foreignKeyDo);
            }            
            
            // The relationship object is committed after its links and keys, so the links are gone
            // before their owner.
            relationshipObject.getRelationshipObject().markAsDeleted();
            dam.commit(relationshipObject.getRelationshipObject());
        	dam.commit(table.getTable());
        }

        return true;
    }
        
    /**
     * True when any relationship object in the repository has a link whose key has this key's
     * primary key as its rowid; links to keys not found are skipped.
     */
    private boolean isFkStillInUseByHm(MrmRepository repos, ReposKeyConstraintDataObject affectedFk){
        for (HmRelationshipObject relObject : repos.getHmRelationshipObjects()) {
            List foreignKeys = relObject.getRelObjectFks();

            for (Iterator fkIter = foreignKeys.iterator();
                     fkIter.hasNext();) {
            	ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) fkIter.next();
                MrmForeignKey relObjectFk = repos.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
                if(relObjectFk != null && affectedFk.getPrimaryKey().equals(relObjectFk.getRowid()))
                	return true;
                
            }
        }
        
        return false;
    	
    }

}
