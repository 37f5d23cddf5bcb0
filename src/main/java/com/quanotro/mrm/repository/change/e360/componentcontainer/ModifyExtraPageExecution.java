package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ExtraPageProxy;

/**
 * Reuses the generic component container modify logic, bound to ExtraPage and its proxy.
 */
public class ModifyExtraPageExecution extends ModifyComponentContainerExecution<ModifyExtraPage, ExtraPage, ExtraPageProxy> {
}
