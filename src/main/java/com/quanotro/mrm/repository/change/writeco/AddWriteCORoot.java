package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * A change corresponding to {@link WriteRoot}
 */
public class AddWriteCORoot extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

	/**
	 * Same type name as the delete and modify root changes.
	 */
	@Override
    public String getObjectType() {
        return "WriteRoot"; //$NON-NLS-1$
    }
}
