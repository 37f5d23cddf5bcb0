package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change that deletes an object of type "RootCoField".
 */
public class DeleteRootCoField extends ChangeToDelete {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Type string shared with the add and modify field changes.
	 */
	@Override
    public String getObjectType() {
		return "RootCoField";
	}
}
