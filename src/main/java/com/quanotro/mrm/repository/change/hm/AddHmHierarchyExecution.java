/*
 * Handles an add-HM-hierarchy change. A hierarchy data object is built from the change, marked
 * active, given a new primary key and added to the repository's hierarchy list. It is then
 * committed through ReposHierarchy when the context asks for a database update.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new HM_HIERARCHY.
 */
public class AddHmHierarchyExecution extends ChangeExecution {

	// JavaDoc is inherited
	@Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
	
		AddHmHierarchy c = (AddHmHierarchy) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();

        // create a new hierarchy object to add	
        ReposHmHierarchyDataObject hierarchyObject = (ReposHmHierarchyDataObject) ExecutionUtil.createObjectForChange(repos, c);
        // Used only for the commit below.
        ReposHierarchy reposHierarchy = new ReposHierarchy(hierarchyObject);
        	
        HmHierarchy hierarchy = new HmHierarchy();        
        hierarchy.setHierarchy(hierarchyObject);
        hierarchy.getHierarchy().setActiveIndicator(true); // hierarchy is always active
        // generate a row id
        hierarchyObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        
        // add object to repository list
        repos.getHmHierarchies().add(hierarchy);
		
		// apply changes to DB		
        if (context.isApplyToDatabase()) {
            // The hierarchy is already in the repository list at this point, so if the commit
            // throws it stays there.
            ReposHierarchy newHierarchy = (ReposHierarchy) reposHierarchy.commit(connd);
            
            // The key returned by the commit is written to both the primary key and the row id, so
            // the in-memory hierarchy carries the stored key.
            hierarchy.getHierarchy().setPrimaryKey(newHierarchy.getPrimaryKey());
            hierarchy.getHierarchy().setRowid(newHierarchy.getPrimaryKey());
        }
		
		return true;
	}
}
