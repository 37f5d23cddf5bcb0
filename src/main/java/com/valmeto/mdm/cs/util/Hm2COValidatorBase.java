package com.valmeto.mdm.cs.util;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeObject;
import com.quanotro.mrm.repository.internal.validation.repository.ValidationContext;
import com.quanotro.mrm.repository.runtime.validation.ValidationExecution;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shared base for the HM to CO validators. Subclasses record errors in one validation context,
 * then call super.validate() to return them.
 */
public abstract class Hm2COValidatorBase {

    private CheckCompositeObject checklet;

    private MrmRepository repos;

    private ValidationContext validationContext;

    /**
     * Constructor.
     * 
     * @param repos repository
     */
    public Hm2COValidatorBase(MrmRepository repos) {
        this.checklet = new CheckCompositeObject();
        // The checklet runs against an execution context built from the repository instead of a
        // live validation run.
        checklet.setExecutionContext(new ValidationExecution().createFakeExecutionContext(repos));
        this.validationContext = new ValidationContext(repos);
        this.repos = repos;
    }

    /**
     * Issues all validation errors found for the object.
     * 
     * @return issued validation error list
     */
    public List<ValidationError> validate() {
        return getValidationContext().getErrors();
    }
    
    /**
     * Creates the Unique Name validation error.
     * 
     * @param name offending name
     * @param relatedObjectType the type of related object
     */
    protected ValidationError createUniqueNameValidationError(String name,
            QuanotroObjectType relatedObjectType) {
        ValidationError e = new ValidationError();
        // Every duplicate-name error carries this fixed error id, tagged with the offending
        // object's uid.
        e.setErrorId("SIP-MV-13012");
        e.setCheckletId(getChecklet().getCheckletId());
        e.getRelatedObjects().add(relatedObjectType.makeUid(name));
        return e;
    }

    /**
     * Creates the Unique Name error if the element name is not unique.
     * 
     * @param name name of the element
     * @param elementNames names of all elements except the element itself
     * @param relatedObjectType the type of related object
     */
    protected void validateUniqueName(String name, Collection<String> elementNames,
            QuanotroObjectType relatedObjectType) {
        // Names are compared ignoring case, so "Person" and "person" count as duplicates. Callers
        // must remove the element's own name first, or it always matches itself.
        if (elementNames.stream().anyMatch(n -> n.equalsIgnoreCase(name))) {
            getValidationContext().addError(createUniqueNameValidationError(name, relatedObjectType));
        }
    }

    /**
     * Obtains names of all roots, lookups, network relationships and hierarchy relationships.
     * 
     * @return element name list
     */
    protected List<String> getOtherElementNames() {
        // Roots, lookups, network relationships and hierarchy relationships from all hierarchies
        // share one namespace. Hierarchy names are not included.
        List<String> allNames = new ArrayList<>();
        COConfig coConfig = getRepos().getCOConfig();

        coConfig.getCoRoots().stream().map(COSimple::getName).forEach(allNames::add);

        coConfig.getCoLookups().stream().map(COSimple::getName).forEach(allNames::add);

        coConfig.getNetworkRelationships().stream().map(COSimple::getName)
                .forEach(allNames::add);

        for (COHierarchy coHierarchy : coConfig.getCoHierarchies()) {
            Collection<COHierarchyRelationship> coHierarchyRelationships = coHierarchy
                    .getCoHierarchyRelationships();
            coHierarchyRelationships.stream().map(COSimple::getName).forEach(allNames::add);
        }

        return allNames;
    }

    /**
     * Adds related object to errors that have none yet.
     * 
     * @param objType type of object
     * @param objName name of object
     */
    protected void addRelatedObjectToError(QuanotroObjectType objType, String objName) {
        // Tags only errors without related objects, so errors already tagged by an earlier step
        // keep their original object.
        getValidationContext().getErrors().stream()
                .filter(err -> err.getRelatedObjects().isEmpty())
                .forEach(err -> err.getRelatedObjects().add(objType.makeUid(objName)));
    }

    protected CheckCompositeObject getChecklet() {
        return checklet;
    }

    protected MrmRepository getRepos() {
        return repos;
    }

    protected ValidationContext getValidationContext() {
        return validationContext;
    }
}
