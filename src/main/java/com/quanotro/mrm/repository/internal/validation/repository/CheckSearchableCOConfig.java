package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * CheckSearchableCOConfig is a checklet to validate the structure of the repository 
 * schema_searchable_co_config.xml file. 
 * This checklet is created to validate metadata defined in schema_searchable_co_config.xml
 * against the metadata defined in composite object configuration xml.
 */
public class CheckSearchableCOConfig extends CheckCompositeBase {

    private static final String CHECKLET_ID = "CheckSearchableCOConfig";
    
    //errors
    private static final int INVALID_SEARCHABLE_CO_XML = 15100;
    private static final int MISSED_CO_NODE = 15101;
    private static final int MISSED_CO_FIELD = 15102;
    private static final int WRONG_DISPLAY_NAME = 15103;
    private static final int FILTERABLE_REQUIRES_SEARCHABLE = 15107;
    private static final int FACETABLE_REQUIRES_SEARCHABLE = 15108;
    private static final int SORTABLE_REQUIRES_SEARCHABLE = 15109;
    private static final int SEARCHABLE_SYSTEM_COLUMN = 15110;
    
    //list of system columns, which allows to use in search, and in filters/facets
    private static final List<String> ALLOWED_SYSTEM_COLUMNS = Arrays.asList( 
            "CONSOLIDATION_IND",
            "HUB_STATE_IND");
    
    /**
     * Shared by every helper below, which add to this list instead of returning their own;
     * validate returns this same list.
     */
    private List<ValidationError> errors = new ArrayList<ValidationError>();
    
    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }
    /**
     * Validation of the searchable composite object configs.
     * @param repos - the repository
     * @return list of validation errors
     */
    @Override
    public synchronized List<ValidationError> validate(MrmRepository repos) {
        errors = new ArrayList<ValidationError>();
        SearchableCOConfig searchableCOConfig = repos.getSearchableCOConfig();        
        COConfig coConfig = repos.getCOConfig();
        
        if (searchableCOConfig != null) {            
            // validating x-path values against its schema
            validateXml(errors, searchableCOConfig, INVALID_SEARCHABLE_CO_XML);
            
            // The checks below run only when the searchable config has child objects; an empty
            // searchable config needs no composite object configuration.
            if (!searchableCOConfig.getChildObjects().isEmpty()) {
                // Searchable roots can only be matched against a composite object configuration,
                // so a missing one is a single error (15104) and no root is checked.
                if (coConfig == null) {
                    errors.add(createError(15104, 
                            searchableCOConfig.getName()));
                } else {         
                    // Checks if there are duplicate searchable root names
                    Collection<String> names = new ArrayList<String>();
                    // Loop through 1st level searchable root objects and validate each of them.
                    for (SearchableRoot searchableRoot : searchableCOConfig.getSearchableRoots()) {
                        // Names are gathered before validation so that duplicate roots are still
                        // reported when a root fails its own checks.
                        names.add(searchableRoot.getName());
                        validateSearchableComposite(coConfig, searchableRoot, repos);
                        validateDisplayName(coConfig, searchableRoot);
                    }
                    // Checks if there are duplicate searchable root names in CO config
                    validateUniqueNames(errors, names, null);
                }
            }
        }
        
        return errors;
        
    }    
    
    /**
     * Validate DisplayName field
     * @param coConfig
     * @param searchableRoot
     */
    private void validateDisplayName(COConfig coConfig, SearchableRoot searchableRoot) {
        String coRootName = searchableRoot.getName();
        String displayNameField = searchableRoot.getDisplayName();
		// A blank display name is allowed; only a non-blank name must resolve to a field under the
		// root, e.g. root "Person" with display name "fullName" is looked up as "Person.fullName".
		if ( StringUtils.isNotBlank(displayNameField) ) {
			String fieldPath = coRootName + "." + displayNameField;  // <COBJ1>.<SF_NAME> - path to the searchable field node
			XmlObject<?, ?> fieldObject = COUtil.getNode(coConfig, fieldPath);
			if (fieldObject == null) {
				errors.add(createError(WRONG_DISPLAY_NAME, displayNameField, coRootName));
			}
		}
    }

    /**
     * Validate searchable composite object against CO config.
     * @param coConfig - CO configuration
     * @param searchable - Searchable object
     */
    private void validateSearchableComposite(COConfig coConfig, SearchableComposite<?, ?> searchable, MrmRepository repository) {
        // Validate searchable node path and if it exists in CO Config.
        String thisPath = COUtil.buildPath(searchable);
        validateName(errors, thisPath, searchable.getName());
        // When the node is missing, its children and fields are not checked, so one wrong path
        // gives one error instead of one per descendant.
        if (COUtil.getNode(coConfig, thisPath, true) == null){
            // The path does not present in Co Config, return without validation for its child elements.
            errors.add(createError(MISSED_CO_NODE, thisPath));
            return;
        } 
        // Validate searchable children.    
        Collection<String> childNames = new ArrayList<String>();
        // Recursion follows the searchable tree; each child path is built from its own position,
        // so the depth is bounded by the configured nesting.
        for (SearchableChild searchableChild : searchable.getSearchableChildren()) {
            childNames.add(searchableChild.getName());
            this.validateSearchableComposite(coConfig, searchableChild, repository);
        }
        
        // Validate if the searchable has duplicated searchable child names.
        validateUniqueNames(errors, childNames, searchable);               
        // Validate searchable fields.
        Collection<String> fieldNames = new ArrayList<String>();
        for (SearchableField searchableField: searchable.getSearchableFields()) {
            fieldNames.add(searchableField.getName());
            this.validateSearchableField(coConfig, searchableField, repository);
        }
        
        // Validate if the searchable has duplicated searchable field names.
        validateUniqueNames(errors, fieldNames, searchable);        
    }    
    /**
     * Validate searchable field
     * @param coConfig
     * @param searchableField
     */
    private void validateSearchableField(COConfig coConfig, SearchableField searchableField, MrmRepository repository) {
        String thisPath = COUtil.buildPath(searchableField);
        //validate name of searchable field
        validateName(errors, thisPath, searchableField.getName());
        //validate that searchable field node exists at path in CO Config
        COField coField = (COField) COUtil.getNode(coConfig, thisPath, true);
        if (coField == null) {
            errors.add(createError(MISSED_CO_FIELD, thisPath));
        } else {
            //if node exist, we need to check if it's based on system column.
            //Only machine generated fields(consolidationInd and hubstate indicator) can be searchable, other system fields are not allowed.
            MrmColumn column = coField.getColumn(repository);
            // Of the system columns, only CONSOLIDATION_IND and HUB_STATE_IND may back a
            // searchable field; the match on the column name is case-sensitive.
            if (column.isSystemColumn(repository)) {
                if (!ALLOWED_SYSTEM_COLUMNS.contains(column.getName())) {
                    errors.add(createError(SEARCHABLE_SYSTEM_COLUMN, thisPath)); 
                }
            }
        }
        //validate searchable attribute
		if (!searchableField.isSearchable()) {
		// Verify that the searchable attributes only involve searchable fields
			if (searchableField.isFilterable()) {
				// Filterable, facet and sortable are checked separately, so a non-searchable field
				// with all three set gets three errors.
				errors.add(createError(FILTERABLE_REQUIRES_SEARCHABLE,
						thisPath));
			}
			if (searchableField.isFacet()) {
				errors.add(createError(FACETABLE_REQUIRES_SEARCHABLE, thisPath));
			}
			if (searchableField.isSortable()) {
				errors.add(createError(SORTABLE_REQUIRES_SEARCHABLE, thisPath));
			}
		}
    }   
}
