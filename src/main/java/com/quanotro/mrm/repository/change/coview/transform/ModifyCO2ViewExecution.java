package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyCO2View
 *
 */
public class ModifyCO2ViewExecution extends ExecutionToModifyTransformObject<ModifyCO2View> {
}
