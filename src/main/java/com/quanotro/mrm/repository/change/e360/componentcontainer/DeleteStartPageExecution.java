package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.change.e360.XMLDeleteExecution;

/**
 * Runtime logic associated with the {@link DeleteStartPage} change.
 */
public class DeleteStartPageExecution extends XMLDeleteExecution<DeleteStartPage, StartPage>{

}
