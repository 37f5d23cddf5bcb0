package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change that modifies an existing object of type "RootCoField".
 */
public class ModifyRootCoField extends ChangeToModify {

	private static final long serialVersionUID = 1L;

	/**
	 * Type string shared with the add and delete field changes.
	 */
	@Override
    public String getObjectType() {
		return "RootCoField";
	}
}
