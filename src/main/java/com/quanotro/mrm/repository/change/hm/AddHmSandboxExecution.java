/*
 * Applies an AddHmSandbox change. The proxy created from the change wraps a new HmSandbox, whose
 * data object gets a fresh rowid. The sandbox is then added to the repository and, when database
 * apply is on, committed. Every path that does not throw returns true.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * An execution class for adding a new Hierarchy Manager sandbox;
 * 
 */
public class AddHmSandboxExecution extends HmSandboxExecution {

    @Override
    public boolean apply(final ExecutionContext context, final Change change) throws Exception {
        AddHmSandbox c = (AddHmSandbox) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        // Create new sandbox object
        HmSandboxProxy sandboxProxy = (HmSandboxProxy) ExecutionUtil.createObjectForChange(repos, c);
        // The sandbox is taken out of the proxy, and that unwrapped object is what the repository
        // receives.
        HmSandbox sandbox = sandboxProxy.getWrappedObject();
        // Generate new rowid
        sandbox.getSandbox().setRowid(ChangeUtil.generateNewRowId(connd, 1));
        // Add sandbox to repository
        repos.getHmSandboxes().add(sandbox);
        // Add to database
        if (context.isApplyToDatabase()) {
            // Only the sandbox's data object is committed. With database apply off, the sandbox
            // exists only in the repository.
            dam.commit(sandbox.getSandbox());
        }
        return true;
    }
}
