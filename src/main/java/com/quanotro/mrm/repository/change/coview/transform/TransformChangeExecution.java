package com.quanotro.mrm.repository.change.coview.transform;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVMappingElement;
import com.valmeto.mdm.cs.steps.COCSTransformationType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTransformation;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Execution of change order for data transformation.
 * 
 * @param <T> the change to execute
 */

abstract class TransformChangeExecution<T extends BasicChange> extends XMLUpsertExecution<T, TransformationConfig> {

    @Override
    protected TransformationConfig getConfig(final ExecutionContext context, final T change) {
        return context.getRepository().getTransformationConfig();
    }

    /**
     * Create error about composite object was not found in the repository.
     * @param context current context.
     * @param errorCode error code.
     * @param objectName name of object.
     * @return created {@link ChangeError}
     */
    protected ChangeError createCompositObjectNotFoundError(final ExecutionContext context, final String errorCode,
            final String objectName) {
        final ChangeError ce = context.createError(errorCode);
        ce.getParameters().add(objectName);

        return ce;
    }

    /**
     * Create error about transformation refer to non-existent field in composite object.
     * 
     * @param context the current context.
     * @param uid the uid split into its '|' separated parts
     * @param fieldName the name of non-existent field
     * @return the created error
     */
    protected ChangeError createTransformationReferNonExistentField(final ExecutionContext context,
            final String[] uid, final String fieldName) {
        final ChangeError error = context.createError("validation.error.nonexistent.field");
        // The uid must have at least three '|' parts; for "X|Person.address|DIRECT" the name is
        // "Person.address" and the type is "DIRECT".
        final String transformationName = uid[1];
        // The composite object name is the name up to its first dot, so "Person.address" gives
        // "Person".
        final String coName = getCoName(uid[1]);
        final String transformationType = uid[2];
        // The parameter order is type, transformation name, field, then CO name, and it must match
        // the message's placeholders.
        error.getParameters().add(transformationType);
        error.getParameters().add(transformationName);
        error.getParameters().add(fieldName);
        error.getParameters().add(coName);
        return error;
    }

    /**
     * Validate composite transformation against the composite object and view configurations.
     * @param context current context.
     * @param change change to validate.
     * @return true if transformation is valid.
     * @throws Exception in case of general error.
     */
    protected boolean validateCOTransformation(final ExecutionContext context, final ChangeWithProperties change) throws Exception {
        final String changeId = change.getId();
        // Inputs read from the group's source path, while outputs read from its target path.
        final boolean isInput = (QuanotroObjectType.getQuanotroObjectType(changeId)).equals(QuanotroObjectType.TRANSFORMATION_INPUT);
        final MrmRepository repository = context.getRepository();
        final CVTransformation transfomration = (CVTransformation) repository.findObjectByQuanotroObjectUid(change.getParentId());
        final AbstractCVGroup<?, ?> group = (AbstractCVGroup<?, ?>) transfomration.getParent();
        final CVMapping<?> mapping = group.getParentMapping();

        // A BE2XML output targets XML rather than a composite object, so there is nothing here to
        // check it against.
        if (mapping instanceof BE2XML && !isInput) {
            return true;
        }

        // An XML2BE input reads XML rather than a composite object, so it is accepted without
        // checks.
        if (mapping instanceof XML2BE && isInput) {
            return true;
        }

        boolean validation = true;

        // Index suffixes are removed so that the node lookup matches the configuration's unindexed
        // names.
        final String nodeName = ViewTransformUtil.removeIndex(isInput ? group.getSourcePath(repository) : group
                .getTargetPath(repository));

        final COConfig coConfig = (COConfig) repository.findCoCsConfig("COMPOSITE_OBJECTS");
        final ViewConfig viewConfig = (ViewConfig) repository.findCoCsConfig("CO_VIEWS");

        // Both configurations missing is an error; if either one exists, the lookup is tried on
        // it.
        if ((coConfig == null) && (viewConfig == null)) {
            validation = false;
            context.createError("co.execute.order.noConfiguration");
        } else {
            // The composite objects are searched before the views, so a name found in both
            // resolves to the composite object.
            XmlObject<?, ?> xmlObject = COUtil.getNode(coConfig, nodeName);
            if (xmlObject == null) {
                xmlObject = COUtil.getNode(viewConfig, nodeName);
            }
            if (xmlObject == null) {
                validation = false;
                createCompositObjectNotFoundError(context, "co.execute.co.not.found", nodeName);
            } else if ((xmlObject instanceof CORoot) || (xmlObject instanceof COLookup)) {
                validation = validateFieldExistence(context, change);
                if (!validation) {
                    final String fieldName = (String) change.getProperty("field");
                    // The change id is split on '|' to supply the transformation name and type for
                    // the message.
                    createTransformationReferNonExistentField(context, change.getId().split("\\|"), fieldName);
                }
            }
        }
        return validation;
    }

    /**
     * Validate existence of the field.
     * @param context current {@link ExecutionContext} instance.
     * @param change the current {@link ChangeWithProperties} instance.
     * @return true if field exist.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected boolean validateFieldExistence(final ExecutionContext context, final ChangeWithProperties change) {
        boolean validation = true;
        final String parentId = change.getParentId();
        final MrmRepository repos = context.getRepository();
        final CVTransformation transformation = (CVTransformation) repos.findObjectByQuanotroObjectUid(parentId);
        final String transformationType = transformation.getType();

        // DIRECT transformations always check the field; CLEANSE checks it only when a field is
        // set, and any other type passes.
        if (COCSTransformationType.DIRECT.toString().equals(transformationType)) {
            validation = doesFieldExists(change, repos, transformation);
        } else if (COCSTransformationType.CLEANSE.toString().equals(transformationType)) {
            final String fieldName = (String) change.getProperty("field");
            if (StringUtils.isNotEmpty(fieldName)) {
                // The function is checked first, and the && skips the field lookup when the
                // function is missing.
                validation = doesFunctionExists(repos, transformation)
                        && doesFieldExists(change, repos, transformation);
            }
        }
        return validation;
    }

    /**
     * Check existence of function.
     * @param repos instance of {@link MrmRepository}.
     * @param transformation instance of {@link CVTransformation}.
     * @return true if function exist.
     */
    protected boolean doesFunctionExists(final MrmRepository repos, final CVTransformation transformation) {
        // the function name holds the library name and the function name separated by '|'
        final String cleanseLibraryAndFunctionName = transformation.getFunction();
        // The function string must contain a '|'; otherwise reading cleanseName[1] throws
        // ArrayIndexOutOfBoundsException.
        final String[] cleanseName = cleanseLibraryAndFunctionName.split("\\|");
        final MrmCleanseFunction function = repos.findCleanseFunctionByName(cleanseName[0], cleanseName[1]);

        return function != null;
    }

    /**
     * Check existence of field.
     * @param change instance of {@link ChangeWithProperties}.
     * @param repos instance of {@link MrmRepository}.
     * @param transformation instance of {@link CVTransformation}.
     * @return true if field exist.
     */
    protected boolean doesFieldExists(final ChangeWithProperties change, final MrmRepository repos,
                final CVTransformation transformation) {
        boolean validation = true;
        final AbstractCVGroup<?, ?> group = (AbstractCVGroup<?, ?>) transformation.getParent();
        final CVMapping<? extends CVMappingElement> mapping = (CVMapping<? extends CVMappingElement>) group.getParentMapping();
        ObjectContainer source = null;
        ObjectContainer target = null;
        // Each mapping kind picks its source and target containers; XML2BE leaves source null and
        // BE2XML leaves target null, because the XML side is not a container.
        if (mapping instanceof CO2View) {
            source = repos.getCOConfig();
            target = repos.getViewConfig();
        } else if (mapping instanceof CO2CO) {
            source = repos.getCOConfig();
            target = source;
        } else if (mapping instanceof View2CO) {
            source = repos.getViewConfig();
            target = repos.getCOConfig();
        } else if (mapping instanceof XML2BE) {
            final XmlObject<?, ?> be = COUtil.findBE(repos, ((XML2BE) mapping).getBeName());
            target = be instanceof ViewRoot ? repos.getViewConfig() : repos.getCOConfig();
        } else if (mapping instanceof BE2XML) {
            final XmlObject<?, ?> be = COUtil.findBE(repos, ((BE2XML) mapping).getBeName());
            source = be instanceof ViewRoot ? repos.getViewConfig() : repos.getCOConfig();
        }

        final String fieldName = (String) change.getProperty("field");
        String fieldPath;
        ObjectContainer container;
        // An input resolves against the source side and anything else against the target side,
        // matching isInput in validateCOTransformation.
        if (change instanceof AddCVInput) {
            fieldPath = group.getSourcePath(repos) + "." + fieldName;
            container = source;
        } else {
            fieldPath = group.getTargetPath(repos) + "." + fieldName;
            container = target;
        }

        // All index brackets are removed, so "A[0].b[12].c" becomes "A.b.c".
        fieldPath = fieldPath.replaceAll("\\[\\d+\\]", "");

        // A trailing implicit field is dropped, so the lookup tests its owning node; only the
        // first match is removed.
        for (final String implicitField : CheckTransformation.IMPLICIT_FIELDS) {
            if (fieldPath.endsWith("." + implicitField)) {
                fieldPath = fieldPath.substring(0, fieldPath.length() - implicitField.length() - 1);
                break;
            }
        }

        // If no mapping kind matched, the container is null and is passed on unchanged.
        final XmlObject<?, ?> xmlObject = COUtil.getNode(container, fieldPath, true);

        if (xmlObject == null) {
            validation = false;
        }

        return validation;
    }

    /**
     * Get composite object name from specified identifier.
     * @param identificator the identifier
     * @return composite object name
     */
    protected static String getCoName(final String identificator) {
        // A name without a dot is returned whole.
        final int i = identificator.indexOf(".");
        return i < 0 ? identificator : identificator.substring(0, i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isToResetCompositeObjectsXSD() {
        // Transformation changes always ask for the composite objects XSD to be reset.
        return true;
    }

}
