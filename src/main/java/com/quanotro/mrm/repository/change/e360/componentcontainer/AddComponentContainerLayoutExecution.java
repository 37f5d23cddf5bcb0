/*
 * Adds a layout to an existing component container. Validation rejects a layout name that already
 * exists in the parent container, reporting "componentContainer.layoutExists" with the layout name
 * and the container name. Apply builds the layout through MrmIntrospector and attaches it to the
 * parent found by the change's parent id. Persisting follows the inherited upsert path.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.LayoutProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Execution for adding new layout into a component container configuration
 */
public class AddComponentContainerLayoutExecution extends XMLUpsertExecution<AddComponentContainerLayout, ComponentContainer> {

	@Override
	public boolean applyToRepository(ExecutionContext context, AddComponentContainerLayout change) {
		try {
			MrmRepository repository = context.getRepository();

			String parentUid = change.getParentId();
			// The parent id must resolve to a ComponentContainer; only introspection failures are
			// caught below.
			ComponentContainer parent = (ComponentContainer)repository.findObjectByQuanotroObjectUid(parentUid);

			LayoutProxy proxy = (LayoutProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Layout layout = proxy.getLayout();
			parent.addLayout(layout);

			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

	@Override
	public boolean validate(ExecutionContext context, Change change) throws Exception {
		MrmRepository repository = context.getRepository();
		AddComponentContainerLayout addComponentContainerLayout = (AddComponentContainerLayout)change;
		String parentUid = addComponentContainerLayout.getParentId();
		ComponentContainer parent = (ComponentContainer) repository.findObjectByQuanotroObjectUid(parentUid);
		// The layout name is taken from the change id through QuanotroObjectType, not from the
		// change properties, so the duplicate check relies on the id naming the layout.
		String layoutName = QuanotroObjectType.getQuanotroObjectName(addComponentContainerLayout.getId());
		// A present Optional means the name is taken. A single error is recorded and the change
		// fails before apply can add a second layout with that name.
		if(parent.findLayoutByName(layoutName).isPresent()){
			ChangeError error = context.createError("componentContainer.layoutExists");
			error.getParameters().add(layoutName);
			error.getParameters().add(parent.getName());
			return false;
		}
		return true;
	}
}
