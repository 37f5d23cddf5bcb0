package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change that modifies an object of type "ExtraPages".
 */
public class ModifyExtraPage extends ChangeToModify {

	private static final long serialVersionUID = 1L;

	/**
	 * Note the plural "ExtraPages"; it must match the introspection type name.
	 */
	@Override
    public String getObjectType() {
		return "ExtraPages";
	}
}
