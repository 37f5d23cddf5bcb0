package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.bo.match.MtipActionUtil;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Set;

/**
 * Class that contains the logic of the DeleteBaseObjectColumn action
 * 
 */
public class DeleteBaseObjectColumnExecution extends BaseObjectColumnExecution {
	
/**
 * Removes one column from a base object, or only clears the put flag when it is a system column.
 * The table's own sync is skipped when the table is about to be deleted too.
 */
@Override
public boolean apply(
        ExecutionContext context, 
        Change change) throws Exception {
    MrmRepository repository = context.getRepository();
    DeleteBaseObjectColumn c = (DeleteBaseObjectColumn)change;
    
    // Get the base object
    MrmBaseObject bo = (MrmBaseObject)repository.findTableByName(c.getTableName());
    
    // Start a work list, for accumulating database work needed
    // to be done once the repository is changed
    DatabaseSync dbsync = new DatabaseSync(context);
    
    // Registering the table only when it survives means the final sync never rebuilds a table that
    // a later change drops.
    if(!c.isTableWillBeDeleted())
        dbsync.toBeModified(bo);
    
    // Find the column being deleted
    MrmColumn column = bo.findColumnByName(c.getColumnName());
    // A system column stays in the column list; only its put indicator is turned off, so its
    // database column is kept.
    if (column.isSystemColumn(bo)) { 
      // if the column w/ given name is a system column
      column.getColumn().setPutSystemColumnIndicator(false);
    } else {          
      // Remove the column
      column.getColumn().markAsDeleted();
      bo.getColumns().remove(column);
    }

   // Remove the associated SAM resource.
   MrmSamResource samres = repository.findSamResourceByUid(
           column.getQuanotroObjectUid(repository));
   // A column may have no SAM resource, so removal is skipped when the lookup returns null.
   if (samres != null)
   {
    SamUtil.removeSamResource(context, samres);
   }

    if(context.isApplyToDatabase()) {
        // Delete the rows in the column dependant tables
        ChangeUtil.deleteRowsInColumnDependantTables(context.getConnectionData(), column);
        // The delete of dependant rows and this commit touch the database only when the context
        // applies changes to it; otherwise only the repository model changes.
        context.getDam().commit(column.getColumn());
    }
      
    // This runs after the column leaves the list so the derived objects are rebuilt without it.
    BaseObjectUtil.updateAllBoMatter(context, bo);
    // It will sync the baseobject columns onto the rschema.
    SamUtil.updateBaseObjectColumns(context, bo);
    
    // If we deleted the EXCLUDE_FROM_MATCH column, we need to update the MTIP records
    if (column.getName().toUpperCase().equals("EXCLUDE_FROM_MATCH"))
    {
       // update the root mtip
       MtipActionUtil.updateRootMtip(context, bo, 
             context.isApplyToDatabase());
       // update the mtips for children baseobject table
       MtipActionUtil.updateMtipsForMPC((MrmMatchPathComponent)null, 
             bo, 
             context, 
             context.isApplyToDatabase());
       
       // need to get all the MPC for this BO's table
       Set<MrmMatchPathComponent> pathComponentList = repository.findMatchPathComponentsByChildTableId(bo.getId());
       // Each match path component with this table as child is refreshed against its owner table,
       // which acts as the parent.
       for (MrmMatchPathComponent matchPathComponent : pathComponentList) {
          // the owner table will serve as the parent of the match path component
          MrmBaseObject parentBO = (MrmBaseObject) repository.findTableById(matchPathComponent.getOwnerTableId());
          MtipActionUtil.updateMtipsForMPC(matchPathComponent, parentBO, 
          context, context.isApplyToDatabase());
       }  
    }
    
    // Must match the earlier toBeModified guard, since nothing was registered when the table will
    // be deleted.
    if(!c.isTableWillBeDeleted())
        dbsync.sync();
    BaseObjectUtil.removeBOExtractTableForBaseObject(context, bo); 

     return true;
}

/**
*    
*    @param change this is the change changing object
*/
public boolean postprocess(
 ExecutionContext context, 
 Change change) throws Exception {
    String boname = ((DeleteBaseObjectColumn)change).getTableName();
    // Runs after apply, keyed by table name, so it sees the column already removed.
    postProcessHuidForZdt(context, boname);       
    return true;
}

}
