package com.quanotro.mrm.repository.change.co;

/**
 * This change is used to delete the parent-child relationship between objects that are in the "one-to-many" relationship.
 */
public class DeleteCOChildManyExecution extends DeleteCOChildExecution<DeleteCOChildMany> {
}
