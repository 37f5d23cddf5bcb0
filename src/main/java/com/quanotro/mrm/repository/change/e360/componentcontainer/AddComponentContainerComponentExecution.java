/*
 * Adds a component to an existing container in memory. The parent container is found by the
 * change's parent id. A component is built from the change's object type and properties through
 * MrmIntrospector and appended to that container. Saving follows the inherited upsert path.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ComponentProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for adding new component into a component container
 */
public class AddComponentContainerComponentExecution extends XMLUpsertExecution<AddComponentContainerComponent, ComponentContainer> {

	@Override
	public boolean applyToRepository(ExecutionContext context, AddComponentContainerComponent change) {
		try {
			MrmRepository repository = context.getRepository();

			String parentUid = change.getParentId();
			// The parent id must resolve to a Container. The cast is not guarded, and only
			// introspection failures are caught below.
			Container parent = (Container)repository.findObjectByQuanotroObjectUid(parentUid);

			// The object type comes from the change class, so the introspector is expected to
			// return a ComponentProxy wrapping the new component.
			ComponentProxy componentProxy = (ComponentProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Component component = componentProxy.getComponent();
			parent.addComponent(component);

			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

	@Override
	public boolean validate(ExecutionContext context, Change change) throws Exception {
		// Every change passes validation, so no existence or duplicate check happens before apply.
		return true;
	}
}
