package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new HM column package
 */
public class AddHmColumnPackageExecution extends ChangeExecution {

	// JavaDoc is inherited
	@Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
	
		AddHmColumnPackage add = (AddHmColumnPackage) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);
		
		// create object to add
        ReposHmColumnPackageDataObject dataObject = (ReposHmColumnPackageDataObject) ExecutionUtil.createObjectForChange(repos, add);
    	        
        // wrap the data object 
        HmColumnPackage hmPackageColumn = new HmColumnPackage();
        // The wrapper holds the data object, so changes made through either one affect the same
        // row.
        hmPackageColumn.setColumnPackage(dataObject);
        
        // generate row id
        hmPackageColumn.getColumnPackage().setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
                
		// set id of parent for the object before adding it to the repository
		String parentName = add.getParentName();
				
    	// The parent package is expected to exist already; its row id becomes this column
    	// package's foreign key.
    	HmPackage hmPackage = repos.findHmPackageByQuanotroObjectName(parentName);
    	// The parent row id must be set before the commit so the stored row points at its package.
    	hmPackageColumn.getColumnPackage().setRowidHmPackage(hmPackage.getRowid());
    	
        // add object to repository package	list  
        hmPackage.getPackageColumns().add(hmPackageColumn);
 
		// apply changes to DB
        if (context.isApplyToDatabase()) {
            // Only the column package row is committed; the parent package row is not changed.
            dam.commit(hmPackageColumn.getColumnPackage());
        }
		
		return true;
	}
}
