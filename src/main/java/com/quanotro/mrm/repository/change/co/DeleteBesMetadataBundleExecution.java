/*
 * Deletes the repository's BES metadata bundle, using the bundle from getBesMetadataBundle rather
 * than anything in the change. The bundle is removed from the repository's CO/CS config list. When
 * the context applies to the database, its data object is also marked deleted and committed
 * through a DataAccessManager built on the context's connection data. The operation always reports
 * success.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteBesMetadataBundleExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        MrmRepository repository = context.getRepository();
        BesMetadataBundle besMetadataBundle = repository.getBesMetadataBundle();
        // The in-memory removal happens in both modes; only the database step depends on
        // isApplyToDatabase.
        repository.getCoCsConfigs().remove(besMetadataBundle);
        if (context.isApplyToDatabase()) {
            AbstractConnectionData connd = context.getConnectionData();
            DataAccessManager dam = new DataAccessManager(connd);
            ReposCoCsConfigDataObject dataObject = besMetadataBundle.getDataObject();
            // The data object is marked deleted before it is committed, so the commit carries the
            // deletion.
            dataObject.markAsDeleted();
            dam.commit(dataObject);
        }
        return true;
    }

}
