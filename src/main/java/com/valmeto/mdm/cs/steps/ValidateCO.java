/*
 * Checks a composite object against the repository's entity metadata before it is written,
 * reporting missing required values and changed read-only values. validate stops change logging,
 * finds the entity for the object's type, and walks the root data object recursively through
 * validateDataObject and validateChild. Each level appends ValidationError objects to the shared
 * errorList. After the whole walk, a non-empty list is wrapped in one ValidationErrors object and
 * thrown as a StepException with code SIP-50022. The list lives on the instance and is only ever
 * appended to.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.I18N;
import com.valmeto.mdm.cs.jaxb.writeco.OneRowStrategyElement;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Attribute;
import com.valmeto.mdm.cs.server.invoker.AttributeMetaDataImpl;
import com.valmeto.mdm.cs.server.invoker.AttributeMetadata;
import com.valmeto.mdm.cs.server.invoker.Entity;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.sdo.cs.base.ValidationErrors;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.BEField;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ValidateCO {

    /**
     * SIP-50022 is the code of the single StepException thrown after the walk. SIP-50023 marks a
     * missing required attribute or child. SIP-50026 marks a changed read-only attribute. The last
     * two also serve as the I18N message keys.
     */
    public static final String SIP_50022 = "SIP-50022";
    public static final String SIP_50023 = "SIP-50023";
    public static final String SIP_50026 = "SIP-50026";
    private static final Logger LOGGER = Logger.getLogger(ValidateCO.class);
    /**
     * Shared by every recursion level, so all violations from one tree end up in one exception.
     */
    private List<ValidationError> errorList = new ArrayList<>();
    private StepContext stepContext;
    /**
     * These two flags only suppress the individual checks; the tree is still traversed and child
     * presence is still checked.
     */
    private boolean ignoreRequired;
    private boolean ignoreReadOnly;

    public ValidateCO(final StepContext stepContext, boolean ignoreRequired, boolean ignoreReadOnly) {
        this.stepContext = stepContext;
        this.ignoreRequired = ignoreRequired;
        this.ignoreReadOnly = ignoreReadOnly;
    }

    public void validate(final CompositeObjectBase inputSdo) throws StepException {
        // The public entry uses the context given to the constructor and treats the composite
        // object as a plain DataObject.
        validate((DataObject) inputSdo, stepContext);
    }

    private void validate(final DataObject inputSdo, final StepContext stepContext) throws StepException {
        final ChangeSummary changeSummary = inputSdo.getChangeSummary();
        // Stops change logging before validation, so the created and changed checks below work
        // from a fixed set of recorded changes.
        changeSummary.endLogging();
        final String entityName = inputSdo.getType().getName();
        final Repository repository = stepContext.getRepository();
        final Entity entity = repository.getEntityElement(entityName);
        // The entity's data sits under a property named like the type; if that property is null,
        // nothing is validated and no exception is thrown.
        DataObject root = inputSdo.getDataObject(entityName);
        if (root != null) {
            // One strategy provider factory is created per call and passed down the whole
            // recursion.
            validateDataObject(changeSummary, entity, root, stepContext, new WriteCoStrategyProviderFactory(StepHelper.getRepository(stepContext)));
            // Errors are raised only after the full tree has been checked, so the caller receives
            // every violation at once.
            if (!errorList.isEmpty()) {
                final SdoTypes csBaseTypes = repository.getCsBaseTypes();
                final ValidationErrors errors = (ValidationErrors) csBaseTypes.create("ValidationErrors");
                errors.setError(errorList);
                throw new StepException((DataObject) errors, SIP_50022);
            }
        }
    }

    /**
     * For an object that was not accepted, a required attribute is checked when the object was
     * created or the attribute changed. For example, an update that leaves a required field
     * untouched skips that field, while a create checks every required attribute. Read-only
     * attributes are checked only when changed.
     */
    private void validateDataObject(final ChangeSummary changeSummary, final Entity entity, final DataObject dataObject, final StepContext stepContext,
            WriteCoStrategyProviderFactory strategyProviderFactory) throws StepException {
        final Repository repository = stepContext.getRepository();
        // A created base object with a row id whose one-row strategy is ACCEPT skips attribute validation
        boolean accepted = false;
        boolean objectCreated = SDOUtils.isCreated(dataObject);
        // Only newly created BaseObject instances can be accepted; every other object always gets
        // attribute validation.
        if (objectCreated && dataObject instanceof BaseObject) {
            Simple simple = (Simple) repository.getCoElement(CoSdoTypeHelper.getCoElementFullName(dataObject.getType()));
            if (simple != null) {
                String rowIdFieldName = StepHelper.getRowIdFieldName(simple);
                // A row id set on a created object means the caller supplied an identity, so the
                // one-row strategy decides whether the object is accepted.
                if (dataObject.isSet(rowIdFieldName)) {
                    WriteCoStrategyProvider strategyProvider = strategyProviderFactory.getProvider(dataObject, changeSummary);
                    accepted = strategyProvider.getIdentifyOneRow() == OneRowStrategyElement.ACCEPT;
                }
            }
        }

        if (!accepted) {
            for (final Attribute attribute : entity.getAttributes()) {
                final AttributeMetadata attributeMetadata = attribute.getMetadata();
                boolean fieldChanged = StepHelper.isFieldChanged(repository, dataObject, attribute.getName());
                boolean required = attributeMetadata.isRequired();
                if (required && (objectCreated || fieldChanged)) {
                    validateRequired(dataObject, repository, attribute);
                }
                boolean readOnly = attributeMetadata.isReadOnly();
                if (readOnly && fieldChanged) {
                    // The metadata must be an AttributeMetaDataImpl, since the read-only check
                    // needs its BEField to compute the default value.
                    validateReadOnly(dataObject, stepContext, repository, attribute, (AttributeMetaDataImpl) attributeMetadata);
                }
            }
        }

        // Child entities are not validated for relationship types
        if (!CoSdoTypeHelper.isRelationshipType(dataObject.getType())) {
            // Children are walked even when this object was accepted; accepting only skips this
            // object's own attributes.
            for (final Entity subEntity : entity.getSubEntities()) {
                validateChild(changeSummary, dataObject, stepContext, strategyProviderFactory, repository, objectCreated, subEntity);
            }
        }
    }

    /**
     * Reports a missing required child, then recurses into the child, or into each of its items if
     * it is many-valued. The parent's created flag is passed in because the required rule for the
     * child depends on it.
     */
    private void validateChild(final ChangeSummary changeSummary, final DataObject dataObject, final StepContext stepContext,
            WriteCoStrategyProviderFactory strategyProviderFactory, final Repository repository, final boolean objectCreated, final Entity subEntity)
            throws StepException {
        final String subEntityName = subEntity.getName();
        DataObject subObject = dataObject.getDataObject(subEntityName);
        // The change is detected on the parent, using the child's property name.
        boolean fieldChanged = StepHelper.isFieldChanged(repository, dataObject, subEntityName);
        final AttributeMetadata metadata = subEntity.getMetadata();
        boolean required = metadata.isRequired();
        // A missing child is reported only when it is required and either the parent was created
        // or that child property changed.
        if (required && (objectCreated || fieldChanged) && subObject == null) {
            LOGGER.error("Attribute " + subEntityName + " is missing");
            final ValidationError error = (ValidationError) repository.getCsBaseTypes().create("ValidationError");
            error.setCode(SIP_50023);
            error.setMessage(I18N.getInstance().getParametrizedString(SIP_50023, new Object[]{subEntityName}));
            // The reported field is the parent's built path followed by the child name.
            error.setField(Collections.singletonList(StepHelper.buildPath(dataObject) + subEntityName));
            errorList.add(error);
        }
        if (subObject != null) {
            // A many-valued child wraps its entries in an "item" list, and each entry is validated
            // against the same sub-entity metadata.
            if (subEntity.isMany()) {
                List<DataObject> items = subObject.getList("item");
                for (DataObject item : items) {
                    validateDataObject(changeSummary, subEntity, item, stepContext, strategyProviderFactory);
                }
            }
            else {
                validateDataObject(changeSummary, subEntity, subObject, stepContext, strategyProviderFactory);
            }
        }
    }

    private void validateReadOnly(final DataObject dataObject, final StepContext stepContext, final Repository repository, final Attribute attribute,
            final AttributeMetaDataImpl attributeMetadata) {
        if (ignoreReadOnly) {
            return;
        }
        // The BEField's default value is resolved through a DefaultValueCollector built for this
        // step context.
        BEField beField = attributeMetadata.getBeField();
        final DefaultValueCollector defaultValueCollector = new DefaultValueCollector(stepContext);
        defaultValueCollector.add(beField);
        String defaultValue = defaultValueCollector.getDefaultValue(beField.getName());
        final Object value = dataObject.get(attribute.getName());
        final String stringValue = value != null ? value.toString() : null;
        // A changed read-only value is still accepted if its string form equals the default. For
        // example, a default of "0" and an Integer value 0 both give "0" and pass. A null value
        // passes only when the default is also null.
        if (!StringUtils.equals(stringValue, defaultValue)) {
            LOGGER.error("Attribute " + attribute.getName() + " is changed but read only");
            final ValidationError error = (ValidationError) repository.getCsBaseTypes().create("ValidationError");
            error.setCode(SIP_50026);
            error.setMessage(I18N.getInstance().getParametrizedString(SIP_50026, new Object[]{attribute.getName()}));
            error.setField(Collections.singletonList(StepHelper.buildPath(dataObject) + attribute.getName()));
            errorList.add(error);
        }
    }

    private void validateRequired(final DataObject dataObject, final Repository repository, final Attribute attribute) {
        if (ignoreRequired) {
            return;
        }
        final Object value = dataObject.get(attribute.getName());
        // Only null or an empty string counts as missing; a value of " " passes.
        if (value == null || value.toString().isEmpty()) {
            LOGGER.error("Attribute " + attribute.getName() + " is missing");
            final ValidationError error = (ValidationError) repository.getCsBaseTypes().create("ValidationError");
            error.setCode(SIP_50023);
            error.setMessage(I18N.getInstance().getParametrizedString(SIP_50023, new Object[]{attribute.getName()}));
            error.setField(Collections.singletonList(StepHelper.buildPath(dataObject) + attribute.getName()));
            errorList.add(error);
        }
    }
}
