package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyXML2BE
 *
 */
public class ModifyXML2BEExecution extends ExecutionToModifyTransformObject<ModifyXML2BE> {
}
