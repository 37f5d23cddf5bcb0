/*
 * Adds a container to an existing component container layout in memory. The parent layout is found
 * by the change's parent id. A container is built from the change's object type and properties
 * through MrmIntrospector and added to that layout. Database storage follows the inherited upsert
 * path.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for adding new container into a container layout configuration
 */
public class AddComponentContainerContainerExecution extends XMLUpsertExecution<AddComponentContainerContainer, ComponentContainer> {

	@Override
	public boolean applyToRepository(ExecutionContext context, AddComponentContainerContainer change) {
		try {
			MrmRepository repository = context.getRepository();

			String parentUid = change.getParentId();
			// The parent id must resolve to a Layout. The cast is not guarded, and only
			// introspection failures become a registered error.
			Layout parent = (Layout)repository.findObjectByQuanotroObjectUid(parentUid);

			// The introspector is expected to return a ContainerProxy for this change's object
			// type.
			ContainerProxy containerProxy = (ContainerProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Container container = containerProxy.getContainer();

			parent.addContainer(container);

			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

	@Override
	public boolean validate(ExecutionContext context, Change change) throws Exception {
		// Validation always succeeds here, so any rule about the new container is left to apply.
		return true;
	}
}
