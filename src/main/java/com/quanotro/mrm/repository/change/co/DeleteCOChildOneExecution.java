package com.quanotro.mrm.repository.change.co;

/**
 * This change is used to delete the parent-child relationship between objects that are in the "one-to-one" relationship.
 */
public class DeleteCOChildOneExecution extends DeleteCOChildExecution<DeleteCOChildOne> {
}
