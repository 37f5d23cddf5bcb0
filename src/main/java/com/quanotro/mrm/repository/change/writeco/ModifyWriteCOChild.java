package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * A change corresponding to {@link WriteChild}
 */
public class ModifyWriteCOChild extends ChangeToModify {

    private static final long serialVersionUID = 1L;

	/**
	 * Matches the add and delete child type name.
	 */
	@Override
    public String getObjectType() {
        return "WriteChild"; //$NON-NLS-1$
    }
}
