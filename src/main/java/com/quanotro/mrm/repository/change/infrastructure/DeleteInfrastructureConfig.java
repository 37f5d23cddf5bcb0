/*
 * Describes a change that deletes the object of type "InfrastructureConfiguration", handled by the
 * generic XML delete execution.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteInfrastructureConfig extends ChangeToDelete {

	private static final long serialVersionUID = 1L;
	
    public DeleteInfrastructureConfig() {}

	@Override
	public String getObjectType() {
		return "InfrastructureConfiguration"; //$NON-NLS-1$
	}
}
