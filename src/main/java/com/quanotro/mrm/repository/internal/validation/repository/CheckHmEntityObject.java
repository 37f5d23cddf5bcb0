/*
 * Checks Hierarchy Manager entity objects and entity types in a repository and collects the
 * problems it finds as ValidationError objects in one list field, which validate returns. validate
 * returns that list empty unless the hierarchy manager license feature is enabled and the
 * repository has Hierarchy Manager configured. Otherwise it runs checkDups over the entity
 * objects, gathers the class rowids used by active relationship types, and then checks each active
 * entity type for references, nodes and settings keys. createError appends each new error to the
 * list before returning it, so callers fill in parameters afterwards. The same list object is
 * returned on every call and is emptied by the next validate.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Hierarchy Manager entity objects checklet.  Checks for icon setting, color, label, and tooltip display
 */
public class CheckHmEntityObject extends RepositoryChecklet {

    /** CheckList id */
    public static final String CHECKLET_ID = "CheckHmEntityObjects";

    /** Stores errors */
    private List<ValidationError> errors = new ArrayList<ValidationError>();

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(
     * com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        // The field is reused across calls, so clearing it also empties any list handed out by an
        // earlier call.
        errors.clear();

        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }
        
        if (!repos.isHmConfigured()) {
            return errors;
        }

        // Runs before the entity-type loop, so any duplicate-name errors it records come ahead of
        // the per-type errors.
        checkDups(repos, errors);
                
        // Only active relationship types contribute class rowids, from both ends. An entity type
        // used only by inactive relationship types therefore still gets error 11601.
        Set<String> referencedEntityTypes = new HashSet<String>();
        for (HmRelationshipType relType : repos.getHmRelationshipTypes()) {
            if (!relType.getRelationshipType().getActiveIndicator()) {
                continue;
            }
            if (relType.getRelationshipType().getRowidBoClass1() != null) {
                referencedEntityTypes.add(relType.getRelationshipType().getRowidBoClass1().trim());
            }
            if (relType.getRelationshipType().getRowidBoClass2() != null) {
                referencedEntityTypes.add(relType.getRelationshipType().getRowidBoClass2().trim());
            }
        }
        for (HmEntityType entityType : repos.getHmEntityTypes()) {
            if (!entityType.getEntityType().getActiveIndicator()) {
                continue;
            }

            if (!referencedEntityTypes.contains(entityType.getRowid())) {
                // Not referenced by Relationship Type.
                ValidationError error = createError(11601);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            // An empty node list for the type is reported as 11607.
            if (repos.findHmNodesByEntityType(entityType).size() == 0) {
                // No nodes defined for this entity type.
                ValidationError error = createError(11607);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }

            String settings = entityType.getEntityType().getSettings();
            boolean iconFound = false;
            boolean colorFound = false;
            boolean largeIconFound = false;
            boolean labelPatternFound = false;
            boolean tooltipPatternFound = false;
            
            // When settings is null, all five flags stay false. Errors 11602 to 11604 are then
            // always raised, and 11605 and 11606 are raised whenever the type has Hierarchy
            // Manager packages.
            if (settings != null) {
                Properties props = StringUtil.propertiesFromString(settings);
                
                // Only the presence of each key is tested, so a key with an empty value counts as
                // set.
                iconFound = props.getProperty("IconFileName") != null;
                largeIconFound = props.getProperty("IconLargeFileName") != null;
                colorFound = props.getProperty("Color") != null;
            
                // The label and tooltip keys are "DisplayPattern" followed by the trimmed usage
                // type rowid of the matching package.
                String labelKey = "DisplayPattern" + HmUsageTypePackages.PKG_USG_TYPE_LABEL.getUsageTypeRowid().trim();
                labelPatternFound = props.getProperty(labelKey) != null;
                String tooltipKey = "DisplayPattern" + HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP.getUsageTypeRowid().trim();
                tooltipPatternFound = props.getProperty(tooltipKey) != null;
            }

            if (!iconFound) {
                // Icon file name not set.
            	ValidationError error = createError(11602);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            if (!largeIconFound) {
                // Large icon file name not set.
            	ValidationError error = createError(11603);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            if (!colorFound) {
                // No color set.
            	ValidationError error = createError(11604);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }  					
            // Icon, large icon and color are required for every active type. Label and tooltip
            // patterns are required only when the type has Hierarchy Manager packages.
            boolean hasHmPkgs = repos.doesHmEntityTypeHaveHmPackages(entityType);
            if (!labelPatternFound && hasHmPkgs) {
                // No display label pattern set.
            	ValidationError error = createError(11605);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            if (!tooltipPatternFound && hasHmPkgs) {
                // No display tooltip pattern set.
            	ValidationError error = createError(11606);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
        }

        return errors;
    }

    /**
     * HashSet.add returns false for a name already seen. A name that occurs three times therefore
     * yields two 11608 errors, and a second null name is treated as a duplicate too.
     */
    private void checkDups(MrmRepository repos, List<ValidationError> errors) {
        Set<String> names = new HashSet<String>();
        for (HmEntityObject curObj : repos.getHmEntityObjects()) {
            String objName = curObj.getQuanotroObjectName(repos);
            if (!names.add(objName)) {
                // Duplicate entity object name in the repository.
                new ValidationError("SIP-MV-11608", CHECKLET_ID, new Object[] {
                    objName 
                }, errors);
            }
        }
    }    
    
    /**
     * Create a {@link ValidationError} and add it to the errors list.
     * 
     * @param id The id used to create the {@link ValidationError}'s errorId.
     * @return Returns the {@link ValidationError} created.
     */
    private ValidationError createError(int id) {
    	// The id becomes "SIP-MV-" plus the number, so 11601 gives "SIP-MV-11601", the same form
    	// as the literal used in checkDups. The error is added to the list before it is returned,
    	// so parameters the caller adds show up in the listed error.
    	ValidationError e = new ValidationError();
    	e.setErrorId("SIP-MV-" + id);
    	e.setCheckletId(CHECKLET_ID);
    	errors.add(e);
    	return e;    	
    }
    
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#getCheckSubType()
     */
    @Override
    public ValidationCheck getCheckSubType() {
        // Puts this checklet in the Hierarchy Manager checklet subtype.
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }    
}
