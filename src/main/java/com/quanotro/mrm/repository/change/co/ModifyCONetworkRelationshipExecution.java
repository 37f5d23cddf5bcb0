/*
 * Execution for plain relationship modify changes, reporting its change id as
 * modifyCORelationship.
 */
package com.quanotro.mrm.repository.change.co;

public class ModifyCONetworkRelationshipExecution extends ModifyCORelationshipExecution<ModifyCORelationship> {

    @Override
    public String getChangeId() {
        return "modifyCORelationship";
    }
}
