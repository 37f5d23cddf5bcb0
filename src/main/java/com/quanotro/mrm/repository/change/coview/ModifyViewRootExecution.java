package com.quanotro.mrm.repository.change.coview;

/**
 * Modify view root execution.
 */
public class ModifyViewRootExecution extends ExecutionToModifyViewObject<ModifyViewRoot> {
}
