/*
 * Component container created with component type ContainerCoView and reported under the
 * E360_CONTAINER_CO_VIEW object type.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

public class ContainerCoView extends ComponentContainer {

	public ContainerCoView() {
		super("ContainerCoView");
	}

	@Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_CONTAINER_CO_VIEW;
    }
}
