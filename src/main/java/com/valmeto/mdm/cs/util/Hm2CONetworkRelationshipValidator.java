/*
 * Validates every network relationship held in the repository's CO config when this validator is
 * built. Each relationship gets a checklet check, each followed by tagging untagged errors with
 * that relationship. A case-insensitive unique-name check against root, lookup, network and
 * hierarchy relationship names follows.
 */
package com.valmeto.mdm.cs.util;

import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.List;

public class Hm2CONetworkRelationshipValidator extends Hm2COValidatorBase {

    private Collection<CONetworkRelationship> relationships;

    public Hm2CONetworkRelationshipValidator(MrmRepository repos) {
        super(repos);
        this.relationships = repos.getCOConfig().getNetworkRelationships();
    }

    @Override
    public List<ValidationError> validate() {
        validateRelationship();
        validateRelationshipUniqueNames();
        return super.validate();
    }

    private void validateRelationship() {
        for (CONetworkRelationship relationship : relationships) {
            getChecklet().validateRelationship(getValidationContext(), relationship);
            addRelatedObjectToError(QuanotroObjectType.CO_RELATIONSHIP, relationship.getName());
        }
    }

    private void validateRelationshipUniqueNames() {
        List<String> elementNames = getOtherElementNames();
        for (CONetworkRelationship relationship : relationships) {
            // Removing the name first keeps a relationship from clashing with its own entry;
            // adding it back restores the list for the next one, so two relationships sharing a
            // name both get an error.
            elementNames.remove(relationship.getName());
            validateUniqueName(relationship.getName(), elementNames,
                    QuanotroObjectType.CO_RELATIONSHIP);
            elementNames.add(relationship.getName());
        }
    }
}
