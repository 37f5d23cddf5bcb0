package com.quanotro.mrm.repository.change.coview;

/**
 * Execution class for modifying a 'one' view child.
 */
public class ModifyViewChildOneExecution extends ExecutionToModifyViewObject<ModifyViewChildOne> {
}
