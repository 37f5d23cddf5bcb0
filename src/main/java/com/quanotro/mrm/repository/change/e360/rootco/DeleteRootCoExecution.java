package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.change.e360.XMLDeleteExecution;

/**
 * Deletion is handled entirely by the generic XML delete logic.
 */
public class DeleteRootCoExecution extends XMLDeleteExecution<DeleteRootCo, RootCo> {
}
