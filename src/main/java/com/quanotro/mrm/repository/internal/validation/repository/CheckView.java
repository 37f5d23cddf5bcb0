/*
 * Validates the view configuration of a repository by walking each view root and, recursively, its
 * child nodes and their fields, adding a ValidationError to one shared list for every problem
 * found. validate hands each root to validateRoot, which checks that the root's referenced CO
 * exists, descends through validateViewNode and validateViewField, and then tests the root name
 * against earlier roots and against CO roots and lookups. The name sets passed down the recursion
 * hold the names of siblings at one level, so duplicates are only detected among siblings. For
 * each field it compares the declared type with the type of the matching CO item, resolves its
 * dependency target, checks the filter and default combination and the default values, and
 * requires the field in both the CO-to-view and view-to-CO mappings.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.COConstrained;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.LookupInfoFactory;
import com.quanotro.mrm.repository.beans.schema.MetaDependsOn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Check the consistency of the view area
 */
public class CheckView extends CheckEntity {

    // Data hierarchy / entities checks
    private static final int BE_CO_DOES_NOT_EXIST                      = 16000;
    private static final int BE_FIELD_IS_NOT_UNIQUE                    = 16001;
    private static final int BE_CHILD_NAME_IS_NOT_UNIQUE               = 16002;
    private static final int BE_ROOT_NAME_IS_NOT_UNIQUE_BE_ROOT_NAME_EXIST   = 16003;
    private static final int BE_ROOT_NAME_IS_NOT_UNIQUE_CO_ROOT_NAME_EXIST   = 16004; 
    private static final int BE_ROOT_NAME_IS_NOT_UNIQUE_CO_LOOKUP_NAME_EXIST = 16005;
    private static final int BE_CHILD_AND_FIELD_HAS_SAME_NAME          = 16006;
    private static final int BE_FIELD_NOT_FOUND_IN_C2V                 = 22012;
    private static final int BE_FIELD_NOT_FOUND_IN_V2C                 = 22013;
    
    public static final int MASTER_NOT_FOUND = 13045;

    private static final String CHECKLET_ID = "CheckView";

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        ViewConfig viewConfig = repository.getViewConfig();
        // A repository without a view config yields an empty list, not an error.
        if (viewConfig == null) {
            return errors;
        }

        // Check the root elements
        Set<String> names = new HashSet<String>();
        // The set is shared by all roots, so each root is compared with every earlier one; with
        // roots A, B, A only the third gets BE_ROOT_NAME_IS_NOT_UNIQUE_BE_ROOT_NAME_EXIST.
        for (ViewRoot viewRoot : viewConfig.getViewRoots()) {
            validateRoot(repository, errors, viewRoot, names);
        }
        return errors;
    }

    private void validateRoot(MrmRepository repository, List<ValidationError> errors, ViewRoot viewRoot, Set<String> rootNames) {
        // Check the referenced CO root exists
        String coName = viewRoot.getCoName();
        String viewNodePath = COUtil.buildPath(viewRoot);
        // A null or empty CO name skips the existence check, but the root's nodes and fields are
        // still validated.
        if (!StringUtils.isEmpty(coName)) {
            COSimple<?, ?> coRoot = (COSimple<?, ?>) COUtil.getNode(repository.getCOConfig(), coName);
            if (coRoot == null) {
                errors.add(createError(BE_CO_DOES_NOT_EXIST, coName, viewRoot.getName()));
            }
        }

        // Check recursively down the Nodes.
        Set<String> names = new HashSet<String>();
        // Each root gets a fresh set, so the sibling check in validateViewNode only compares the
        // root with itself; clashes between roots are handled by validateRootNameUniqueness
        // instead.
        validateViewNode(repository, errors, viewRoot, names);
        
        // Check no name clash with roots or CO roots or CO lookup with same name
        validateRootNameUniqueness(repository, rootNames, viewRoot.getName(), viewNodePath, errors);
    }

    /**
     * The three checks are independent, so one root name can produce up to three errors.
     */
    private void validateRootNameUniqueness(MrmRepository repository, Set<String> rootNames, String viewRootName, String viewRootPath, List<ValidationError> errors) {
        if (rootNames.contains(viewRootName)) {
            errors.add(createError(BE_ROOT_NAME_IS_NOT_UNIQUE_BE_ROOT_NAME_EXIST, viewRootPath, viewRootName));            
        }
        if (!repository.getCOConfig().findCoRootsByName(viewRootName).isEmpty()) {
            errors.add(createError(BE_ROOT_NAME_IS_NOT_UNIQUE_CO_ROOT_NAME_EXIST, viewRootPath, viewRootName));            
        }
        if (!repository.getCOConfig().findCoLookupsByName(viewRootName).isEmpty()) {
            errors.add(createError(BE_ROOT_NAME_IS_NOT_UNIQUE_CO_LOOKUP_NAME_EXIST, viewRootPath, viewRootName));            
        }
        // The name is recorded only after the checks, so a root never clashes with itself, only
        // with roots validated later.
        rootNames.add(viewRootName);
        
    }

    private void validateViewNode(MrmRepository repository, List<ValidationError> errors, ViewNode<?, ?> viewNode,
            Set<String> childNames) {
        String viewNodePath = COUtil.buildPath(viewNode);
        validateName(errors, viewNodePath, viewNode.getName());

        // Only the first occurrence is recorded; each later sibling with the same name adds one
        // error, so three siblings named x give two errors.
        if (childNames.contains(viewNode.getName())) {
            errors.add(createError(BE_CHILD_NAME_IS_NOT_UNIQUE, viewNodePath, viewNode.getName()));
        }
        else {
            childNames.add(viewNode.getName());
        }

        // Filled by validateViewField and kept for the field/child intersection below.
        Set<String> fieldNames = new HashSet<String>();
        for (ViewField viewField : viewNode.getViewFields()) {
            validateViewField(repository, errors, viewNodePath, viewField, fieldNames);
        }

        // Check children recursively
        Set<String> names = new HashSet<String>();
        // A new set per node, so this node's children are compared only with each other; after the
        // loop it holds the names of the direct children.
        for (ViewChild<?> viewChild : viewNode.getViewChildren()) {
            validateViewNode(repository, errors, viewChild, names);
        }
        
        // Reports fields and children sharing a name in one error; a field "code" next to a child
        // "code" gives the parameter "[code]".
        Collection intersection = CollectionUtils.intersection(fieldNames, names);
        if(!intersection.isEmpty()) {
            errors.add(createError(BE_CHILD_AND_FIELD_HAS_SAME_NAME, viewNodePath, intersection.toString()));            
        }
    }

    private void validateViewField(MrmRepository repository, List<ValidationError> errors, String viewNodePath,
            ViewField viewField, Set<String> fieldNames) {
       
        String viewFieldPath = COUtil.buildPath(viewField);
        validateName(errors, viewFieldPath, viewField.getName());
        // The same first-wins rule as for child names, but the error carries the node path rather
        // than the field path.
        if (fieldNames.contains(viewField.getName())) {
            errors.add(createError(BE_FIELD_IS_NOT_UNIQUE, viewNodePath, viewField.getName()));
        }
        else {
            fieldNames.add(viewField.getName());
        }

        QName viewFieldType = createQName(viewField.getUri(), viewField.getType());
        // May be null when no matching CO item is found or the item is neither constrained nor a
        // plain CO field.
        QName coFieldType = getExpectedDataType(repository, viewField);
        validateDataType(repository, viewFieldType, coFieldType, errors, viewFieldPath);

        MetaDependsOn dependsOn = viewField.getDependsOn();
        if (dependsOn != null) {
            String target = dependsOn.getTarget();
            // The target is resolved as a path inside the view config, not the CO config; a miss
            // reports the target first and the field path second.
            XmlObject<?,?> node = COUtil.getNode(repository.getViewConfig(), target);
            if(node == null) {
                errors.add(createError(MASTER_NOT_FOUND, target, viewFieldPath));
            }
        }        
        
        // Check for invalid operator / values combination in filters
        BEField beField = ViewTransformUtil.findBEFieldForViewField(repository, viewField);
        // Only COField results are checked here; other BEField kinds and a null result skip the
        // filter check.
        if (beField instanceof COField) {
            COField coField = (COField) beField;
            boolean isInOperator = FilterOperatorElement.IN.equals(coField.getFilterOperator());
            boolean hasFilterValues = !coField.getFilterValues().isEmpty();
            boolean hasDefaultValues = !viewField.getDefaultValues().isEmpty() || !coField.getDefaultValues().isEmpty(); 
            // All three must hold: with operator IN, filter values A and B, and a default of A on
            // either the view field or the CO field, error 13058 is added.
            if (isInOperator && hasFilterValues && hasDefaultValues) {
                errors.add(createError(13058, viewNodePath, viewFieldPath));
            }
        }
        
        // Check default values
        ValidationContext context = new ValidationContext(repository);
        // A separate ValidationContext per field collects the default-value errors, which are then
        // copied into the shared list.
        validateDefaultValues(context, viewFieldPath, viewField);
        errors.addAll(context.getErrors());

        // The field must appear in both mapping directions; each missing direction is reported on
        // its own, so a field absent from both gets two errors.
        List<BEField> co2ViewBeFields = ViewTransformUtil.getCoFieldsFromC2VGroup(repository, viewField);
        if(co2ViewBeFields.isEmpty()) {
            errors.add(createError(BE_FIELD_NOT_FOUND_IN_C2V, viewFieldPath));
        }

        List<BEField> view2CoBeFields = ViewTransformUtil.getCoFieldsFromV2CGroup(repository, viewField);
        if(view2CoBeFields.isEmpty()) {
            errors.add(createError(BE_FIELD_NOT_FOUND_IN_V2C, viewFieldPath));
        }
    }

    /**
     * Get expected data type of the view field, looks up the corresponding CO or Lookup.
     * @return the data type, or null if none found.
     */
    private static QName getExpectedDataType(MrmRepository repository, ViewField viewField) {
        QName xmlType = null;
        XmlObject<?, ?> coItem = ViewTransformUtil.findCOItemForViewField(repository, viewField);
        // Constrained items take their type from the lookup info, plain CO fields from their
        // metadata; any other item leaves the result null.
        if (coItem instanceof COConstrained) {
            COConstrained coConstrained = (COConstrained) coItem;
            LookupInfoFactory lookupInfoFactory = new LookupInfoFactory(repository);
            xmlType = lookupInfoFactory.getFieldXmlType(coConstrained);
        } 
        else if (coItem instanceof COField) {
            BEField coField = (COField) coItem;
            BEFieldMeta coFieldMeta = coField.getMetadata(repository);
            xmlType = coFieldMeta.getXmlType();
        }
        return xmlType;
    }
}
