package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes addition of role to component container layout
 */
public class AddComponentContainerRole extends ChangeToAdd {

	/**
	 * Object type for adding a role to a component container layout.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String getObjectType() {
		return "ComponentContainerRole";
	}

}
