package com.quanotro.mrm.repository.change.coview;

/**
 * Delete view child of type 'many' execution.
 */
public class DeleteViewChildManyExecution extends DeleteViewChildExecution<DeleteViewChildMany> {
}
