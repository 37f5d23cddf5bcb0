package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Change that adds a new object of type "RootCoRow".
 */
public class AddRootCoRow extends ChangeToAdd {

	private static final long serialVersionUID = 1L;

	/**
	 * This string selects the proxy created from the change properties.
	 */
	@Override
    public String getObjectType() {
		return "RootCoRow";
	}
}
