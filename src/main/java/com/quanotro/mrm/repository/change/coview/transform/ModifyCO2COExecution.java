package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyCO2CO
 *
 */
public class ModifyCO2COExecution extends ExecutionToModifyTransformObject<ModifyCO2CO> {
}
