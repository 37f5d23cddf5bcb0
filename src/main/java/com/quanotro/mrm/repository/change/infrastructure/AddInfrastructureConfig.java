/*
 * Describes a change that adds an object of type "InfrastructureConfiguration", carrying the
 * properties used to build that configuration.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddInfrastructureConfig extends ChangeToAdd {

	private static final long serialVersionUID = 1L;

	    public AddInfrastructureConfig() {}

	    @Override
	    public String getObjectType() {
	        return "InfrastructureConfiguration"; //$NON-NLS-1$
	    }
}
