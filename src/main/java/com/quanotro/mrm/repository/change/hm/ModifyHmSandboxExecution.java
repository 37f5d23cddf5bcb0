/*
 * Applies a sandbox modification: it finds the sandbox named by the change, writes the change's
 * properties onto it through a proxy, and commits the sandbox data object only when
 * applyToDatabase is true; otherwise only the in-memory repository changes.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyHmSandboxExecution extends HmSandboxExecution 
{
	public boolean apply(ExecutionContext context, Change changeParam, boolean applyToDatabase) 
	throws Exception 
	{
		ModifyHmSandbox change = (ModifyHmSandbox) changeParam;
		MrmRepository repository = context.getRepository();
		AbstractConnectionData connectionData = context.getConnectionData();
		DataAccessManager manager = new DataAccessManager(connectionData);
		
		// get a proxy to the object we are modifying
		String name = change.getObjectName();
		HmSandbox sandbox = repository.findHmSandboxByName(name);

		HmSandboxProxy proxy = new HmSandboxProxy(sandbox);
		// The property array from ModifyHmSandbox always includes a "name" entry set to the object
		// name, so the name is rewritten along with the other properties.
		MrmIntrospector.setProperties("HmSandbox", proxy, change.getProperties(), repository);
		if(applyToDatabase)
		{
			// Only the wrapped sandbox data object is committed, after the properties are set.
			manager.commit(proxy.getWrappedObject().getSandbox());
		}

		return true;
	}
}
