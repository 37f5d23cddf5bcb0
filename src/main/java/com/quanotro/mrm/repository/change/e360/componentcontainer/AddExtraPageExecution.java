package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ExtraPageProxy;

/**
 * Runtime logic associated with the {@link AddExtraPage} change.
 */
public class AddExtraPageExecution extends AddComponentContainerExecution<AddExtraPage, ExtraPage, ExtraPageProxy>{

}
