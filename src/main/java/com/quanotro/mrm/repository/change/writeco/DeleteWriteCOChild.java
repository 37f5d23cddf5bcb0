package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * A change corresponding to {@link WriteChild}
 */
public class DeleteWriteCOChild extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

	/**
	 * Matches the add and modify child type name.
	 */
	@Override
    public String getObjectType() {
        return "WriteChild"; //$NON-NLS-1$
    }
}
