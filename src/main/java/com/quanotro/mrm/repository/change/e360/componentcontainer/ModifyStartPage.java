package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change that modifies an object of type "StartPage".
 */
public class ModifyStartPage extends ChangeToModify {

	private static final long serialVersionUID = 1L;

	/**
	 * This string selects the proxy type used when properties are set.
	 */
	@Override
    public String getObjectType() {
		return "StartPage";
	}
}
