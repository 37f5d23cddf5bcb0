package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.change.e360.XMLDeleteExecution;

/**
 * Runtime logic associated with the {@link DeleteContainerCoView} change.
 */
public class DeleteContainerCoViewExecution extends XMLDeleteExecution<DeleteContainerCoView, ContainerCoView>{

}
