/*
 * Describes the deletion of the write configuration, identified to the change machinery by the
 * type name WriteCOConfiguration.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * A change corresponding to {@link WriteCOConfig}
 */
public class DeleteWriteCOConfig extends ChangeToDelete {

	private static final long serialVersionUID = 1L;
	
    @Override
    public String getObjectType() {
        return "WriteCOConfiguration"; //$NON-NLS-1$
    }
}
