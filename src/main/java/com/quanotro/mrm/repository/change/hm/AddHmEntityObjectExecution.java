/*
 * Handles an add-HM-entity-object change. A node-object data object is built from the change,
 * given a new row id and added to the repository. The table it refers to is flagged as an HM
 * table, and each of that table's user foreign keys that HmUtil reports as a hierarchy key is
 * marked as a system key. When the context asks for a database update, the node object, the table
 * and each changed key are committed. The base-object update and the DatabaseSync run whether or
 * not that happens.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 *  Adds a new HM Entity Object
 */
public class AddHmEntityObjectExecution extends ChangeExecution {

	// JavaDoc is inherited
	@Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
	
		AddHmEntityObject c = (AddHmEntityObject) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync dbsync = new DatabaseSync(context);

        // create a new HM entity object to add	
        ReposHmNodeObjectDataObject hmEntityObjectDataObject = (ReposHmNodeObjectDataObject) ExecutionUtil.createObjectForChange(repos, c);
        
        HmEntityObject hmEntityObject = new HmEntityObject();        
        hmEntityObject.setEntityObject(hmEntityObjectDataObject);
        
        // generate a row id
        hmEntityObjectDataObject.setRowid(ChangeUtil.generateNewRowId(connd, 1));
        
        // add object to repository list
        repos.getHmEntityObjects().add(hmEntityObject);
        
        // The table row id comes from the properties given to the change. A table with that id
        // must exist, since it is dereferenced right after.
        MrmTable table = repos.findTableById(hmEntityObject.getRowidTable());
        // The table is passed to the DatabaseSync before it is altered, and dbsync.sync() is
        // called only after every other step.
        dbsync.toBeModified(table);
        table.getTable().setHmIndicator(Boolean.TRUE);
        
        List<MrmForeignKey> foreignKeys = repos.findUserForeignKeyByTableId(hmEntityObject.getRowidTable());
        // Holds only the keys changed in the loop, so that just those are committed below.
        List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
        
        for (MrmForeignKey foreignKey : foreignKeys) {
            // foreign keys used by the hierarchy become system keys
        	if (HmUtil.isHmForeignKey(repos, foreignKey)) {
        		hmForeignKeys.add(foreignKey);
        		foreignKey.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE); // set system for hm
        	}
        }      

		// apply changes to DB		
        if (context.isApplyToDatabase()) {
            dam.commit(hmEntityObjectDataObject);
            dam.commit(table.getTable());
            for (MrmForeignKey hmUsedForeignKey : hmForeignKeys) {
                dam.commit(hmUsedForeignKey.getKeyConstraint());
            }
        }

        // Called even when the database is not updated.
        BaseObjectUtil.updateAllBoMatter(context, (MrmBaseObject) table);
        
        dbsync.sync();
		
		return true;
	}
}
