/*
 * Validates one composite-object hierarchy and returns the errors collected in the validation
 * context. Checklet checks run first on the hierarchy, then on each of its relationships. After
 * each check, errors that still lack a related object are tagged with the object just checked, so
 * this check-then-tag order attributes each error to its source. Name checks then compare,
 * ignoring case, against names already in the repository's CO config.
 */
package com.valmeto.mdm.cs.util;

import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Hm2COHierarchyValidator class.
 */
public class Hm2COHierarchyValidator extends Hm2COValidatorBase {

    private COHierarchy hierarchy;

    /**
     * Constructor.
     * 
     * @param repos repository
     * @param hier cohierarchy
     */
    public Hm2COHierarchyValidator(MrmRepository repos, COHierarchy hier) {
        super(repos);
        this.hierarchy = hier;
    }

    @Override
    public List<ValidationError> validate() {
        validateHierarchy();
        validateHierarchyRelationships();
        validateHierarchyUniqueNames();
        validateHierarchyRelationshipUniqueNames();
        return super.validate();
    }

    private void validateHierarchy() {
        getChecklet().validateHierarchy(getValidationContext(), hierarchy);
        addRelatedObjectToError(QuanotroObjectType.CO_HIERARCHY, hierarchy.getName());
    }

    private void validateHierarchyRelationships() {
        Collection<COHierarchyRelationship> hierarchyRelationships = hierarchy
                .getCoHierarchyRelationships();
        for (COHierarchyRelationship hierarchyRelationship : hierarchyRelationships) {
            getChecklet().validateHierarchyRelationship(getValidationContext(),
                    hierarchyRelationship);
            addRelatedObjectToError(QuanotroObjectType.CO_HIERARCHY_RELATIONSHIP,
                    hierarchyRelationship.getName());
        }
    }

    private void validateHierarchyUniqueNames() {
        List<String> hierarchyNames = getRepos().getCOConfig().getCoHierarchies().stream()
                .map(COHierarchy::getName).collect(Collectors.toList());

        // List.remove drops only the first match, so the hierarchy is not reported against its own
        // entry. Example: with names Sales and Org, validating Sales leaves Org and gives no
        // error; with names Sales and sales, sales is left and matches ignoring case.
        hierarchyNames.remove(hierarchy.getName());

        validateUniqueName(hierarchy.getName(), hierarchyNames, QuanotroObjectType.CO_HIERARCHY);
    }

    private void validateHierarchyRelationshipUniqueNames() {
        List<String> elementNames = getOtherElementNames();
        for (COHierarchyRelationship relationship : hierarchy.getCoHierarchyRelationships()) {
            // The relationship's own name is removed for its check and added back afterwards, so
            // the list stays whole for the next relationship.
            elementNames.remove(relationship.getName());
            validateUniqueName(relationship.getName(), elementNames,
                    QuanotroObjectType.CO_HIERARCHY_RELATIONSHIP);
            elementNames.add(relationship.getName());
        }
    }
}
