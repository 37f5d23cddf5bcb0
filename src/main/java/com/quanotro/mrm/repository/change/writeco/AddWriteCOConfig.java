package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * A change corresponding to {@link WriteCOConfig}
 */
public class AddWriteCOConfig extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

	/**
	 * Shares this type name with the delete and modify config changes.
	 */
	@Override
    public String getObjectType() {
        return "WriteCOConfiguration"; //$NON-NLS-1$
    }

}
