package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyBE2XML
 *
 */
public class ModifyBE2XMLExecution extends ExecutionToModifyTransformObject<ModifyBE2XML> {
}
