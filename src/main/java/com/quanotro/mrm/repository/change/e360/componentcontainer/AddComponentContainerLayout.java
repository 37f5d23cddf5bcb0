package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes addition of component container layout to component container configuration
 */
public class AddComponentContainerLayout extends ChangeToAdd {

	/**
	 * Object type for adding a layout to a component container.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String getObjectType() {
		return "ComponentContainerLayout";
	}

}
