package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyCVTransformation
 *
 */
public class ModifyCVTransformationExecution extends ExecutionToModifyTransformObject<ModifyCVTransformation> {
}
