package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * A change corresponding to {@link WriteRoot}
 */
public class ModifyWriteCORoot extends ChangeToModify {

    private static final long serialVersionUID = 1L;

	/**
	 * Matches the add and delete root type name.
	 */
	@Override
    public String getObjectType() {
        return "WriteRoot"; //$NON-NLS-1$
    }
}
