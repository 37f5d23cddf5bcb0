/*
 * Shared base for executions that add relationships. Validation chains three checks with &&: hub
 * object correctness, BE name uniqueness, then the relationship's from and to objects and
 * constraints. Each of those values is read from the change or, when the change does not carry it,
 * from the relationship already stored under the change id. The helpers return null after
 * recording an error, so callers can tell a failure apart from a resolved root or key.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.COToNode;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Collection;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;

public abstract class AddCORelationshipExecution<REL extends ChangeToAdd> extends COChangeExecution<REL> {

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        ChangeWithProperties changeWithPorperties = (ChangeWithProperties) change;
        return validateHubObjectCorrectness(context, changeWithPorperties) 
                && validateBeNameIsUnique(context, changeWithPorperties) 
                && validateRelationshipChange(context, changeWithPorperties);
    }

    /**
     * Unlike the outer && chain, the checks here do not stop at the first failure, so one call can
     * record several errors.
     */
    static boolean validateRelationshipChange(ExecutionContext context, ChangeWithProperties changeWithPorperties) {
        boolean valid = true;
        MrmRepository repository = context.getRepository();
        CORelationship<?> existingRel = (CORelationship<?>) repository.findObjectByQuanotroObjectUid(changeWithPorperties.getId());
        String hubObject = getPropertyValue(changeWithPorperties, existingRel, "hubObject", COSimple::getHubObject);
        String fromObject = getPropertyValue(changeWithPorperties, existingRel, "fromObject", r -> {
            COFromNode from = r.getFrom();
            return from != null ? from.getObject() : null;
        });
        String fromConstraint = getPropertyValue(changeWithPorperties, existingRel, "fromConstraint", r -> {
            COFromNode from = r.getFrom();
            return from != null ? from.getConstraint() : null;
        });
        String toObject = getPropertyValue(changeWithPorperties, existingRel, "toObject", r -> {
            COToNode to = r.getTo();
            return to != null ? to.getObject() : null;
        });
        String toConstraint = getPropertyValue(changeWithPorperties, existingRel, "toConstraint", r -> {
            COToNode to = r.getTo();
            return to != null ? to.getConstraint() : null;
        });

        // Both endpoint objects are resolved even if one fails, so missing from and to objects are
        // reported together.
        CORoot fromRoot = validateObject(context, changeWithPorperties, repository, fromObject,
                "co.relationship.from_object_not_specified",
                "co.relationship.from_object_not_found");
        CORoot toRoot = validateObject(context, changeWithPorperties, repository, toObject,
                "co.relationship.to_object_not_specified",
                "co.relationship.to_object_not_found");

        // Using the same constraint for both ends is rejected only when a to constraint is given.
        // From and to both set to FK_A gives an error; both blank does not, and a blank to
        // constraint is reported below as not specified.
        if (StringUtils.isNotBlank(toConstraint) && StringUtils.equals(fromConstraint, toConstraint)) {
            ChangeError error = context.createError("co.relationship.to_and_from_use_same_constraint");
            error.getParameters().add(changeWithPorperties.getId());
            error.getParameters().add(toConstraint);
            valid = false;
        }
        MrmForeignKey toKey = validateConstraint(context, changeWithPorperties, repository, toConstraint,
                "co.relationship.to_constraint_not_specified",
                "co.relationship.to_constraint_not_found");
        // Without both roots and the to key the from-side checks cannot run, so the change is only
        // marked invalid; the helpers have already recorded the errors.
        if (fromRoot == null || toRoot == null || toKey == null) {
            valid = false;
        } else {
            // A blank from constraint is the one-to-many form, in which the from object's hub
            // object must equal the relationship's hub object.
            if (StringUtils.isBlank(fromConstraint)) {
                if (!StringUtils.equals(fromRoot.getHubObject(), hubObject)) {
                    ChangeError error = context.createError("co.relationship.invalid_from_object_in_o2m");
                    error.getParameters().add(changeWithPorperties.getId());
                    error.getParameters().add(fromObject);
                    valid = false;
                }
            } else {
                // Passing null as notSpecified skips the blank check, which this branch does not
                // need because the constraint is not blank here; only a missing key is reported.
                MrmForeignKey fromKey = validateConstraint(context, changeWithPorperties, repository, fromConstraint,
                        null,
                        "co.relationship.from_constraint_not_found");
                if (fromKey == null) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * The change's value wins whenever getPropertyObject finds it set, and only otherwise is the
     * stored relationship read through the extractor. For example, an update that changes only the
     * name still gets toObject from the stored relationship. With neither source, getProperty's
     * result is returned. The cast to T is unchecked, so a property of another type fails only at
     * the caller's assignment.
     */
    protected static <T> T getPropertyValue(ChangeWithProperties changeWithPorperties, CORelationship<?> existingRel,
            String propertyName, Function<CORelationship<?>, T> function) {
        T hubObject;
        if (changeWithPorperties.getPropertyObject(propertyName) == null && existingRel != null) {
            hubObject = function.apply(existingRel);
        } else {
            hubObject = (T) changeWithPorperties.getProperty(propertyName);
        }
        return hubObject;
    }

    /**
     * Returns the foreign key named by the constraint, or null after recording an error. The error
     * is notSpecified when the constraint is blank and a key is given for that case; otherwise it
     * is notFound, with the constraint, when no key has that name.
     */
    private static MrmForeignKey validateConstraint(ExecutionContext context, ChangeWithProperties changeWithPorperties,
            MrmRepository repository, String constraint, String notSpecified,
            String notFound) {
        MrmForeignKey foreignKey = null;
        if (notSpecified != null && StringUtils.isBlank(constraint)) {
            ChangeError error = context.createError(notSpecified);
            error.getParameters().add(changeWithPorperties.getId());
        } else {
            foreignKey = repository.findForeignKeyByQuanotroObjectName(constraint);
            if (foreignKey == null) {
                ChangeError error = context.createError(notFound);
                error.getParameters().add(changeWithPorperties.getId());
                error.getParameters().add(constraint);
            }
        }
        return foreignKey;
    }

    /**
     * Returns a CORoot with the given name, or null after recording notSpecified for a blank name
     * or notFound when none exists. When several roots share the name, the first one returned by
     * the collection's iterator is used.
     */
    private static CORoot validateObject(ExecutionContext context, ChangeWithProperties changeWithPorperties, MrmRepository repository,
            String object, String notSpecified, String notFound) {
        CORoot coRoot = null;
        if (StringUtils.isBlank(object)) {
            ChangeError error = context.createError(notSpecified);
            error.getParameters().add(changeWithPorperties.getId());
        } else {
            Collection<CORoot> coRoots = repository.getCOConfig().findCoRootsByName(object);
            if (coRoots.isEmpty()) {
                ChangeError error = context.createError(notFound);
                error.getParameters().add(changeWithPorperties.getId());
                error.getParameters().add(object);
            } else {
                coRoot = coRoots.iterator().next();
            }
        }
        return coRoot;
    }
}
