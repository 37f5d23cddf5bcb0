package com.quanotro.mrm.repository.change.e360.rootco;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.change.e360.AddXmlComponentInstanceExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.RootCoProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddRootCoExecution extends AddXmlComponentInstanceExecution<AddRootCo, RootCo> {

	/**
	 * Builds a new root co from the change properties, gives its data object a fresh row id and
	 * names, then registers it.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, AddRootCo change) {
		// Add new root co instance
		try {
			MrmRepository repository = context.getRepository();
			RootCoProxy rootCoProxy = (RootCoProxy)MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			RootCo rootCo = rootCoProxy.getRootCo();
			// Configuration is generated before the data object is read, so the stored instance
			// reflects the current properties.
			rootCo.generateConfig();
			ReposComponentInstanceDataObject reposCoCsConfigDataObject = rootCo.getDataObject();
			// A new row id is generated on every apply, so repeating the change adds a second
			// instance.
			reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
			reposCoCsConfigDataObject.setTypeName(rootCo.getTypeName());
			reposCoCsConfigDataObject.setInstanceName(rootCo.getInstanceName());
			repository.addComponentInstance(rootCo);
			return true;
		} catch (MrmIntrospectionException | DataAccessException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}
}
