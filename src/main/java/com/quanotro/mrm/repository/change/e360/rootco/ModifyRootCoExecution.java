package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.RootCoProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyRootCoExecution extends XMLUpsertExecution<ModifyRootCo, RootCo> {

	/**
	 * Writes the change properties onto the proxy of the existing root co found by id.
	 */
	@Override
	public boolean applyToRepository(ExecutionContext context, ModifyRootCo change)
	{
		try {
			MrmRepository repository = context.getRepository();
			// The uid must resolve to a component instance, or this cast throws
			// ClassCastException.
			MrmComponentInstance componentInstance = (MrmComponentInstance) repository.findObjectByQuanotroObjectUid(change.getId());
			// The data object must be a RootCoProxy, or this cast throws ClassCastException.
			RootCoProxy configProxy = (RootCoProxy)MrmRepository.getDataObject(componentInstance);
			MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}
}
