package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * A change corresponding to {@link WriteRoot}
 */
public class DeleteWriteCORoot extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

	/**
	 * Matches the add and modify root type name.
	 */
	@Override
    public String getObjectType() {
        return "WriteRoot"; //$NON-NLS-1$
    }

}
