/*
 * Creates a network relationship from a plain relationship change and adds it to the repository's
 * top-level CO configuration. Validation comes unchanged from AddCORelationshipExecution: hub
 * object, unique BE name, and the from/to object and constraint checks.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CONetworkRelationshipProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new CONetworkRelationship.
 */

public class AddCONetworkRelationshipExecution extends AddCORelationshipExecution<AddCORelationship> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCORelationship change) {

        try {
            MrmRepository repository = context.getRepository();
            CONetworkRelationshipProxy coRelationshipProxy = (CONetworkRelationshipProxy) MrmIntrospector.createObject(change.getObjectType(), change
                    .getProperties(), repository);
            CONetworkRelationship coRelationship = coRelationshipProxy.getCORelationship();
            repository.getCOConfig().addNetworkRelationship(coRelationship);

            return true;

        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);

            return false;
        }

    }

    /**
     * Returns addCORelationship as the change id, matching the generic AddCORelationship change
     * that this execution handles rather than a network-specific name.
     */
    @Override
    public String getChangeId() {
        return "addCORelationship";
    }

}
