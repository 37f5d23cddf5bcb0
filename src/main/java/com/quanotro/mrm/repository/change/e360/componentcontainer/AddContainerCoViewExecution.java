/*
 * Binds the generic component container add execution to AddContainerCoView changes,
 * ContainerCoView instances and ContainerCoViewProxy proxies, with no code of its own.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerCoViewProxy;

public class AddContainerCoViewExecution extends AddComponentContainerExecution<AddContainerCoView, ContainerCoView, ContainerCoViewProxy> {

}
