/*
 * Change describing a new component for a component container; its "ComponentContainerComponent"
 * object type is what the execution hands to MrmIntrospector.createObject.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes addition of component to component container
 */
public class AddComponentContainerComponent extends ChangeToAdd {

	private static final long serialVersionUID = 1L;

	@Override
	public String getObjectType() {
		return "ComponentContainerComponent";
	}

}
