package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.RoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class is responsible for executing ModifyComponentContainerRole.
 */
public class ModifyComponentContainerRoleExecution extends XMLUpsertExecution<ModifyComponentContainerRole, ComponentContainer> {

	/**
	 * Applies the change by locating the existing role by its uid and writing the change's
	 * properties onto its proxy; nothing new is created.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, ModifyComponentContainerRole change) {
		try {
			MrmRepository repository = context.getRepository();
			String uid = change.getId();
			QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
			// The data object behind the found object must be a RoleProxy, otherwise this cast
			// throws ClassCastException, which the catch below does not handle.
			RoleProxy proxy = (RoleProxy) MrmRepository.getDataObject(object);
			MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
			return true;
		} catch (MrmIntrospectionException e) {
			// Only introspection failures are caught; they are recorded on the context and
			// reported as a failed apply instead of propagating.
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

	
	/**
	 * Accepts every change unconditionally, so a bad uid or type surfaces only when applied.
	 */
	@Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
		return true;
	}
}
