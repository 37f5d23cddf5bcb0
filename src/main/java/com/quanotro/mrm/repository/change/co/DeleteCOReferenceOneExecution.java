package com.quanotro.mrm.repository.change.co;

/**
 * This change is used to delete a reference between objects that are in the "one-to-one" relationship.
 */
public class DeleteCOReferenceOneExecution extends DeleteCOReferenceExecution<DeleteCOReferenceOne> {
}
