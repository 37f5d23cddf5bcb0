/*
 * Applies a DeleteHmSandbox change. The sandbox named by the change is found in the context's
 * repository and removed from the in-memory list. Only when applyToDatabase is true is the wrapped
 * sandbox marked deleted and committed through a DataAccessManager built on the context's
 * connection data.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteHmSandboxExecution extends HmSandboxExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change,
            boolean applyToDatabase) throws Exception {
        DeleteHmSandbox delete = (DeleteHmSandbox) change;
        String name = delete.getName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmSandbox sandbox = repos.findHmSandboxByName(name);

        // remove from in-memory repository
        repos.getHmSandboxes().remove(sandbox);

        // delete from the database if requested
        if(applyToDatabase) {
            // markAsDeleted has to run before commit so that the commit persists a deletion.
            sandbox.getSandbox().markAsDeleted();
            dam.commit(sandbox.getSandbox());
        }

        return true;
    }

}
