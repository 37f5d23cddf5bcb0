package com.quanotro.mrm.repository.change.coview;

/**
 * Delete view child of type 'one' execution.
 */
public class DeleteViewChildOneExecution extends DeleteViewChildExecution<DeleteViewChildOne> {
}
