package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.change.e360.OrderExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is responsible for executing OrderComponentContainerComponent change.
 */
public class OrderComponentContainerComponentExecution extends OrderExecution<OrderComponentContainerComponent, ComponentContainer> {

	@Override
    public boolean applyToRepository(ExecutionContext context, OrderComponentContainerComponent change) {
		MrmRepository repos = context.getRepository();
		QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(change.getId());
		// If the uid does not resolve to a Container, the change is skipped but still reported as
		// applied.
		if (object instanceof Container) {
			Container container = (Container) object;
			if (null != change.getComponents()) {
				// Components arrive as a comma-separated name list, e.g. "b,a" puts b before a;
				// split does not trim spaces.
				List<String> componentOrder = Arrays.asList(change.getComponents().split(","));
				// Copy first so the removal loop does not iterate the collection it modifies.
				List<Component> containerComponents = new ArrayList<Component>(container.getComponents());
				// All components are detached and re-added so the container ends up holding them
				// in the new order.
				containerComponents.forEach((component) -> container.removeComponent(component));
				// Sorting by name against the requested list decides the new order.
				containerComponents.sort(new ElementComparator<Component>(Component::getName, componentOrder));
				containerComponents.forEach((resource) -> container.addComponent(resource));
			}
		}
		return true;
	}
}
