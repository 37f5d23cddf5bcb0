/*
 * Handles an add-HM-blob change. The blob is built from the change through ExecutionUtil, given a
 * fresh row id and added to the repository's blob list. When the context asks for a database
 * update, its row is committed first and its binary data is then saved against its row id.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new HM blob
 */
public class AddHmBlobExecution extends HmBlobExecution {

	// JavaDoc is inherited
	@Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {

		AddHmBlob add = (AddHmBlob) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);
		
        HmBlobProxy blobProxy = (HmBlobProxy) ExecutionUtil.createObjectForChange(repos, add);
        HmBlob blob = blobProxy.getWrappedObject();

        // keep the binary data; it is saved separately after the blob row is committed
        byte[] blobData = blob.getBlobData();
        
        // A new row id is drawn from the database connection before anything is committed, so the
        // blob already has it when its row and binary data are saved.
        blob.getBlob().setRowid(ChangeUtil.generateNewRowId(connd, 1));
        repos.getHmBlobs().add(blob);
        
        if (context.isApplyToDatabase()) {
            dam.commit(blob.getBlob());

            // save binary data
            CreateHmUtil.saveBlobForHmBlob(connd, blobData, blob.getRowid());
        }
                
		return true;
	}

}
