/*
 * Describes a change that modifies the object of type "InfrastructureConfiguration", carrying the
 * properties to write onto it.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyInfrastructureConfig extends ChangeToModify {

	private static final long serialVersionUID = 1L;
	
	   public ModifyInfrastructureConfig() {}

	    @Override
	    public String getObjectType() {
	        return "InfrastructureConfiguration"; //$NON-NLS-1$
	    }
}
