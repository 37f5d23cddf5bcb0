package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.StartPageProxy;

/**
 * Reuses the generic component container modify logic, bound to StartPage and its proxy.
 */
public class ModifyStartPageExecution extends ModifyComponentContainerExecution<ModifyStartPage, StartPage, StartPageProxy> {
}
