/*
 * Builds a hierarchy relationship from a change's properties and attaches it to the hierarchy
 * named by the change's parent id. Validation first runs the shared relationship checks of the
 * superclass and, only when they pass, the direction and name checks here. Errors are recorded
 * through the execution context, and the boolean results only say whether any were found.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COHierarchyRelationshipProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Set;

/**
 * Adds a new COHierarchyRelationship.
 */
public class AddCOHierarchyRelationshipExecution extends AddCORelationshipExecution<AddCOHierarchyRelationship> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOHierarchyRelationship change) {
        try {
            MrmRepository repository = context.getRepository();
            // The introspector builds the object from the change's object type and property map,
            // and the cast expects a hierarchy relationship proxy for that type. Only
            // MrmIntrospectionException is caught; it is registered as an unexpected error and
            // turned into a false result.
            COHierarchyRelationshipProxy coRelationshipProxy = (COHierarchyRelationshipProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            COHierarchyRelationship coRelationship = coRelationshipProxy.getCORelationship();
            String parentUid = change.getParentId();
            // The relationship is stored under its parent hierarchy, found by the parent uid,
            // rather than in the top-level configuration where network relationships go.
            QuanotroObjectProvider provider = repository.findObjectByQuanotroObjectUid(parentUid);
            COHierarchy coHierarchy = (COHierarchy) provider;
            coHierarchy.addCoHierarchyRelationship(coRelationship);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        if (super.validate(context, change)) {
            return validateCoHierarchyRelationship(context, change);
        } else {
            return false;
        }
    }

    /**
     * Reads each value from the change when the change carries it, and otherwise from the
     * relationship already stored under the change id, so it also works when the id names an
     * existing relationship. Both checks always run and each adds its own error, so one call can
     * report a bad direction and a duplicate name together.
     */
    static boolean validateCoHierarchyRelationship(ExecutionContext context, Change change) throws Exception {
        boolean valid = true;
        ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
        MrmRepository repository = context.getRepository();
        COHierarchyRelationship existingRel = (COHierarchyRelationship) repository.findObjectByQuanotroObjectUid(changeWithProperties
                .getId());
        String direction = getPropertyValue(changeWithProperties, existingRel, "direction", r -> r.getDirection().value());
        String name = getPropertyValue(changeWithProperties, existingRel, "name", COSimple::getName);

        // Only the two entity-to-entity directions pass; any other value records invalid_direction
        // with the change id and the raw direction string.
        if (DirectionElement.fromValue(direction) != DirectionElement.ENTITY_1_TO_ENTITY_2
                && DirectionElement.fromValue(direction) != DirectionElement.ENTITY_2_TO_ENTITY_1) {
            ChangeError error = context.createError("co.hierarchy.relationship.invalid_direction");
            error.getParameters().add(changeWithProperties.getId());
            error.getParameters().add(direction);
            valid = false;
        }
        // The stored relationship's own name is dropped from the set of BE names, so keeping the
        // current name is not a clash. For example, a relationship already named R whose change
        // leaves the name as R passes, while a new relationship named R fails.
        Set<String> uniqueElementNames = COUtil.allBeNames(repository);
        if (existingRel != null) {
            uniqueElementNames.remove(existingRel.getName());
        }
        if (uniqueElementNames.contains(name)) {
            ChangeError error = context.createError("co.hierarchy.relationship.invalid_name");
            error.getParameters().add(changeWithProperties.getId());
            error.getParameters().add(name);
            valid = false;
        }
        return valid;
    }

}
