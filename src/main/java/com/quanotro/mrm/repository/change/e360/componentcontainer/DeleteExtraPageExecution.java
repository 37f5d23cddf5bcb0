package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.change.e360.XMLDeleteExecution;

/**
 * Runtime logic associated with the {@link DeleteExtraPage} change.
 */
public class DeleteExtraPageExecution extends XMLDeleteExecution<DeleteExtraPage, ExtraPage>{

}
