package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ContainerCoViewProxy;

/**
 * Reuses the generic component container modify logic, bound to ContainerCoView and its proxy.
 */
public class ModifyContainerCoViewExecution extends ModifyComponentContainerExecution<ModifyContainerCoView, ContainerCoView, ContainerCoViewProxy> {
}
