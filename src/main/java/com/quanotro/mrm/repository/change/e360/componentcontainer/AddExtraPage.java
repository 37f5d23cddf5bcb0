package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes addition or edition of extra page to extra pages configuration
 */
public class AddExtraPage extends ChangeToAdd {

	/**
	 * Its object type is "ExtraPages", the same type used both for adding and for editing.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String getObjectType() {
		return "ExtraPages";
	}

}
