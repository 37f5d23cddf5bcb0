package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.StartPageProxy;

/**
 * Runtime logic associated with the {@link AddStartPage} change.
 */
public class AddStartPageExecution extends AddComponentContainerExecution<AddStartPage, StartPage, StartPageProxy>{

}
