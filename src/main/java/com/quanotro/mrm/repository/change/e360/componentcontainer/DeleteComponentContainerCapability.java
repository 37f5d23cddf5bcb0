/*
 * Describes a delete change for a component-container capability, reporting the object type string
 * "ComponentContainerCapability".
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteComponentContainerCapability extends ChangeToDelete {

	private static final long serialVersionUID = 1L;

	@Override
    public String getObjectType() {
        return "ComponentContainerCapability";
    }

}
