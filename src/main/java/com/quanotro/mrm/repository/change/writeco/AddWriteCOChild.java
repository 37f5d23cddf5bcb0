package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * A change corresponding to {@link WriteChild}
 */
public class AddWriteCOChild extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

	/**
	 * The type string must match the one used by the delete and modify changes for a child, since
	 * the introspector looks up properties by this name.
	 */
	@Override
    public String getObjectType() {
        return "WriteChild"; //$NON-NLS-1$
    }
}
