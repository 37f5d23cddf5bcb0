package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyTransformationConfig
 *
 */
public class ModifyTransformationConfigExecution extends ExecutionToModifyTransformObject<ModifyTransformationConfig> {
}
