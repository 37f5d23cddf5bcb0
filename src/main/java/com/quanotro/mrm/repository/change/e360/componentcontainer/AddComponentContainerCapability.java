package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes addition of capability to component container layout
 */
public class AddComponentContainerCapability extends ChangeToAdd {

	/**
	 * Object type for adding a capability to a component container layout.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String getObjectType() {
		return "ComponentContainerCapability";
	}

}
