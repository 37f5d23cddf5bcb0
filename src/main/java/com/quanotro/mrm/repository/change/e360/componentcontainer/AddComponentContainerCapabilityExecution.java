/*
 * Adds a capability to an existing component container layout in memory. The parent layout is
 * found by the change's parent id. A capability is built from the change's object type and
 * properties through MrmIntrospector and attached to that layout. Persisting then goes through the
 * inherited upsert path.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.CapabilityProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for adding new capability into a component container layout
 */
public class AddComponentContainerCapabilityExecution extends XMLUpsertExecution<AddComponentContainerCapability, ComponentContainer> {

	@Override
	public boolean applyToRepository(ExecutionContext context, AddComponentContainerCapability change) {
		try {
			MrmRepository repository = context.getRepository();

			String parentUid = change.getParentId();
			// The parent id must resolve to a Layout. The cast is not guarded, and only
			// introspection failures below are turned into a registered error.
			Layout parent = (Layout)repository.findObjectByQuanotroObjectUid(parentUid);

			// The change's object type selects what MrmIntrospector builds, and the result is
			// expected to be a CapabilityProxy wrapping the new capability.
			CapabilityProxy capabilityProxy = (CapabilityProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Capability capability = capabilityProxy.getCapability();
			parent.addCapability(capability);

			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

	@Override
	public boolean validate(ExecutionContext context, Change change) throws Exception {
		// Validation accepts every change, so nothing is checked before applyToRepository runs.
		return true;
	}
}
