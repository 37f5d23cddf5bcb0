/*
 * Describes a delete change for a container CoView, reporting the object type string
 * "ContainerCoView".
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteContainerCoView extends ChangeToDelete {

	private static final long serialVersionUID = 1L;

	@Override
    public String getObjectType() {
        return "ContainerCoView";
    }

}
