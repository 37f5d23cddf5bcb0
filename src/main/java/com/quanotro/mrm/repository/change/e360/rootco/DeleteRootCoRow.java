package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change that deletes an object of type "RootCoRow".
 */
public class DeleteRootCoRow extends ChangeToDelete {

	private static final long serialVersionUID = 1L;

	/**
	 * Type string shared with the add row change.
	 */
	@Override
    public String getObjectType() {
		return "RootCoRow";
	}
}
