package com.quanotro.mrm.repository.change.coview;

/**
 * Modify view child of type 'many' execution.
 */
public class ModifyViewChildManyExecution extends ExecutionToModifyViewObject<ModifyViewChildMany> {
}
