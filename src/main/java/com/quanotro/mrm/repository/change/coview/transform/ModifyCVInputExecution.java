package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyCVInput
 *
 */
public class ModifyCVInputExecution extends ExecutionToModifyTransformObject<ModifyCVInput> {
}
