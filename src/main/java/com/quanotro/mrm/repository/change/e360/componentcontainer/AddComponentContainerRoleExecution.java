/*
 * Adds a role to an existing component container layout in memory. The parent layout is found by
 * the change's parent id. A role is built from the change's object type and properties through
 * MrmIntrospector and added to the layout. Storage follows the inherited upsert path.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.RoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for adding new role into a component container layout
 */
public class AddComponentContainerRoleExecution extends XMLUpsertExecution<AddComponentContainerRole, ComponentContainer> {

	@Override
	public boolean applyToRepository(ExecutionContext context, AddComponentContainerRole change) {
		try {
			MrmRepository repository = context.getRepository();

			String parentUid = change.getParentId();
			// The parent id must resolve to a Layout. The cast is unguarded, and only
			// introspection failures become a registered error.
			Layout parent = (Layout)repository.findObjectByQuanotroObjectUid(parentUid);

			// The introspector is expected to return a RoleProxy for this change's object type.
			RoleProxy roleProxy = (RoleProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Role role = roleProxy.getRole();
			parent.addRole(role);

			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}

	@Override
	public boolean validate(ExecutionContext context, Change change) throws Exception {
		// Every role change is accepted, so no duplicate check runs before apply.
		return true;
	}
}
