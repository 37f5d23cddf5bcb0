/*
 * Applies a modification to one base object column: it finds the base object by table name and the
 * column by name, copies the change's properties onto the column, copies the new display name onto
 * the column's SAM resource, commits both when the context applies to the database, then refreshes
 * the base object's derived data before syncing. validateObject rejects any change aimed at a
 * system column, and postprocess passes the table name to postProcessHuidForZdt.
 */
package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.column.ModifyColumn;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Class that contains the logic of the ModifyBaseObjectColumn
 * action.
 *  
 */
public class ModifyBaseObjectColumnExecution extends ModifyColumnExecution {
    
	
	@Override
	public boolean apply(
	        ExecutionContext context,
	        Change change,
	        boolean applyToDatabase) throws Exception {
	    ModifyColumn c = (ModifyColumn)change;
	    MrmRepository repository = context.getRepository();
	    MrmBaseObject bo = (MrmBaseObject)repository.findTableByName(
	            c.getTableName());
	    MrmColumn column = bo.findColumnByName(c.getColumnName());
	    // Runs before any property is set, so it sees the base object and column in their
	    // unmodified state.
	    collectViewsNeedUpdate(context,bo);
	    // modify properties	           
        DatabaseSync dbsync = new DatabaseSync(context);
        // The base object is registered before it is modified, so that dbsync.sync() near the end
        // can carry out the database work the modification produces.
        dbsync.toBeModified(bo);
        
        // update all properties
        MrmIntrospector.setProperties(
                c.getObjectType(), 
                column.getColumn(), 
                c.getProperties(),
                repository);

        // Set the dirty indicator
    	boolean dirty = updateColumnDirtyIndicator(context, column, c.getProperties());           
        // Save the change in SAM resource name for Base Object column
        MrmSamResource samr = repository.findSamResourceByUid(
                column.getQuanotroObjectUid(repository));
        // Only the display name is copied to the SAM resource. When the column has no SAM
        // resource, this step is skipped and no SAM commit happens below.
        if (samr != null) {
            ((ReposSamResourceDataObject)samr.getDataObject())
                .setDisplayName(column.getColumn().getDisplayName());
        }
        // apply all pending changes to the underlying database
        if(context.isApplyToDatabase()) {
        	// The column is always committed when applying to the database, but the SAM resource
        	// is committed only if one was found.
        	context.getDam().commit(column.getDataObject());
            if (samr != null) {
                context.getDam().commit(samr.getDataObject());
            }
        }
        // The dirty flag comes from updateColumnDirtyIndicator, which is given the changed
        // properties, and the base object's dirty control is updated only when that call returned
        // true.
        if(dirty) {
            BaseObjectUtil.updateDirtyControlForBaseObject(context, bo);
        }
        BaseObjectUtil.updateAllBoMatter(context, bo);
        // Potential modification to hub stated object                                                                                                                                  
        BaseObjectUtil.updateInheritedProperties(context, column);
           
        // Sync runs after all the repository updates above, so that the registered work reflects
        // the column's final state, and the extract table is removed only after that.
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
        String boname = ((ModifyColumn)change).getTableName();
        postProcessHuidForZdt(context, boname);       
        return true;
    }

    /**
     * Method used to do additional validation for the object the change
     * is targeted for
     */
    @Override
    public boolean validateObject(
            ExecutionContext context,
            BasicChange change,
            Object proxy)
            throws Exception
    {
        MrmColumn col = 
            (MrmColumn)proxy;
        
        // if this is a system column, we should not allow users to modify it
        if (col.isSystemColumn(context.getRepository())) {
            ModifyBaseObjectColumn c =                 
                (ModifyBaseObjectColumn)change;            
            // The error's parameters are the table name followed by the column name, matching the
            // order in which they are added.
            ChangeError error = 
             context.createError("generalColumn.systemColumnCantBeAltered");   
            error.getParameters().add(c.getTableName());
            error.getParameters().add(c.getColumnName());               
        	// Returning false rejects the change without running the superclass validation.
        	return false;
        }
        else {
        	// Non-system columns get the inherited column validation unchanged.
        	return super.validateObject(context, change, proxy);
        }
    }
}
