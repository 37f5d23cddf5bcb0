package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PreviewMergeCO;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.TransformCO2View;
import com.valmeto.mdm.cs.steps.TransformKeysAndOverridesView2CO;
import com.valmeto.mdm.cs.steps.TransformView2CO;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.cs.steps.merge.MergeCOResult;
import com.valmeto.mdm.cs.steps.merge.PreviewMergeCOParams;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mdm.informatica.cs_ors.UpdatePendingMerge;
import mdm.informatica.cs_ors.UpdatePendingMergeParameters;
import mdm.informatica.cs_ors.UpdatePendingMergeReturn;
import mdm.informatica.cs_ors.UpdatePendingMergeReturnParameters;

/**
 * Handles an update of a pending merge addressed either by a composite object key or by a view
 * key. View requests are converted to composite object form before the merge, and the result is
 * converted back to the view afterwards.
 */
public class UpdatePendingMergeProcessor extends AbstractProcessor<UpdatePendingMerge, UpdatePendingMergeReturn, Void> {
    public UpdatePendingMergeProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public UpdatePendingMergeReturn process(UpdatePendingMerge request, Void config) throws SipException, StepException {
        UpdatePendingMergeParameters parameters = request.getParameters();
        BusinessEntityKey viewKey = parameters.getBusinessEntityKey();
        String viewName = null;

        // A non-null result means the incoming key named a view. The request key is then replaced
        // by the composite object key, and the view name is kept so later steps know to translate
        // in both directions.
        BusinessEntityKey coKey = new TransformViewKey2BEKey(stepContext).transform(viewKey);
        if (coKey != null) {
            parameters.setBusinessEntityKey(coKey);
            viewName = viewKey.getName();
        }

        if (viewName != null) {
            // Overrides arrive in view shape and must be in composite object shape before cleanse
            // paths can be found in them or the merge step can use them.
            KeysAndOverrides keysAndOverridesCo = new TransformKeysAndOverridesView2CO(stepContext).transform(viewName,
                    parameters.getBusinessEntityKey(), parameters.getKeysAndOverrides(), true);

            Map<String, Set<String>> cleanseOutputFieldsPathMap = getCleanseOutputFieldsPathMap(viewName, keysAndOverridesCo);
            // The preview merge runs only when at least one cleanse output field appears in the
            // overrides, so requests without such fields skip the extra preview and view round
            // trip.
            if (!cleanseOutputFieldsPathMap.isEmpty()) {
                DataObject previewCo = getPreviewDataObject(viewName, coKey, keysAndOverridesCo, request.getParameters().getInteractionId());
                DataObject overridesCo = (DataObject) keysAndOverridesCo.getOverrides();
                // Cleanse outputs submitted in the overrides are overwritten with the values the
                // preview computed. This happens before the overrides are stored back on the
                // parameters, so the merge sees the computed values.
                replaceCleanseOutputFieldsInOverride(previewCo, overridesCo, cleanseOutputFieldsPathMap);
            }
            parameters.setKeysAndOverrides(keysAndOverridesCo);
        }

        MergeCOParams mergeCOParams = new MergeCOParams();
        mergeCOParams.setInteractionId(parameters.getInteractionId());
        mergeCOParams.setKeysAndOverrides(parameters.getKeysAndOverrides());
        mergeCOParams.setBusinessEntityKey(parameters.getBusinessEntityKey());
        // Keys and overrides are read from the parameters after any view conversion, so the merge
        // always receives composite object shaped input.
        MergeCOResult mergeCOResult = new com.valmeto.mdm.cs.steps.UpdatePendingMerge(stepContext).update(mergeCOParams);

        CompositeObjectBase dataObject = mergeCOResult.getObject();
        // The result is converted back to the view only when the request came in as a view, so
        // callers get the same shape they sent.
        if (viewName != null) {
            dataObject = new TransformCO2View(stepContext).transform(dataObject, viewName, false);
        }

        UpdatePendingMergeReturn updatePendingMergeReturn = sdoFactory.create(UpdatePendingMergeReturn.class);
        updatePendingMergeReturn.setObject(dataObject);

        UpdatePendingMergeReturnParameters updatePendingMergeReturnParameters = sdoFactory.create(UpdatePendingMergeReturnParameters.class);
        updatePendingMergeReturnParameters.setInteractionId(mergeCOResult.getInteractionId());
        updatePendingMergeReturn.setParameters(updatePendingMergeReturnParameters);

        return updatePendingMergeReturn;
    }

    /**
     * Replaces the cleanse output fields in the overrides with the values computed in the preview.
     *
     * @param previewCo
     *            DataObject on which cleansing was applied.
     * @param overridesCo
     *            DataObject of overrides.
     * @param outputFieldTargetPathMap
     *            The map of output field to target path.
     */
    private void replaceCleanseOutputFieldsInOverride(DataObject previewCo, DataObject overridesCo,
                                                      Map<String, Set<String>> outputFieldTargetPathMap) {
        // A target path that cannot be resolved in the preview or in the overrides is skipped
        // silently and leaves that override untouched.
        for (String outputField : outputFieldTargetPathMap.keySet()) {
            Set<String> targetPaths = outputFieldTargetPathMap.get(outputField);
            for (String targetCoPath : targetPaths) {
                DataObject targetPreviewCo = previewCo.getDataObject(targetCoPath);
                // Direct path lookup fails for list items addressed by row id. For these, the path
                // is split at the first "/item[" selector, the row id is taken from between the
                // first quote and the closing "']" of that selector, and the matching entry is
                // searched for in the pager's item list. Any path after the selector is then
                // resolved from that entry.
                int itemIndex = targetCoPath.indexOf("/item[");
                if (targetPreviewCo == null && itemIndex >= 0) {
                    int selectorEnd = targetCoPath.indexOf(']', itemIndex);
                    String selector = targetCoPath.substring(itemIndex + "/item".length(), selectorEnd + 1);
                    String remainderPath = targetCoPath.substring(selectorEnd + 1);
                    // For example, "/a/item[rowidObject='12']" gives pager path "/a" and the
                    // selector "[rowidObject='12']". The substring from after the quote up to
                    // length minus 2 drops the closing "']", which yields "12".
                    String targetRowidObject = selector.substring(selector.indexOf("'") + 1,
                            selector.length() - 2);
                    DataObject pagerCo = previewCo.getDataObject(targetCoPath.substring(0, itemIndex));
                    for (DataObject sdoItem : (List<DataObject>) pagerCo.getList("item")) {
                        if (targetRowidObject.equals(StepHelper.getRowidObject(sdoItem))) {
                            targetPreviewCo = remainderPath.startsWith("/")
                                    ? sdoItem.getDataObject(remainderPath.substring(1)) : sdoItem;
                            break;
                        }
                    }
                }

                if (targetPreviewCo != null) {
                    Object outputFieldValue = targetPreviewCo.get(outputField);
                    DataObject targetOverridesCo = overridesCo.getDataObject(targetCoPath);
                    if (targetOverridesCo != null) {
                        targetOverridesCo.set(outputField, outputFieldValue);
                    }
                }
            }
        }
    }

    /**
     * Gets the map of output fields of cleanse and their corresponding target paths in overrides.
     *
     * @param viewName view name.
     * @param keysAndOverrides KeysAndOverrides object.
     * @return Map of output field as key and target paths of those fields as a set of strings.
     */
    private Map<String, Set<String>> getCleanseOutputFieldsPathMap(String viewName, KeysAndOverrides keysAndOverrides) {
        // Only output fields with at least one matching override path get an entry, so an empty
        // map means there is nothing to replace.
        Map<String, Set<String>> outputFieldTargetPathMap = new HashMap<>();
        KeysAndOverridesHelper helper = new KeysAndOverridesHelper(stepContext);
        View2CO view2Co = stepContext.getMrmRepository().getTransformationConfig().findView2Co(viewName);
        Set<String> outputTransformationFields = getOutputTransformationFields(view2Co);

        for (String outputField : outputTransformationFields) {
            Set<String> pathsToResolve = new HashSet<>();
            helper.getTargetPathsFromOverrides((DataObject) keysAndOverrides.getOverrides(), outputField, "", pathsToResolve);
            if (!pathsToResolve.isEmpty()) {
                // The outputs are held in a Set, so each field is visited once. The merge branch
                // keeps the map correct even if that ever changes.
                if (outputFieldTargetPathMap.containsKey(outputField)) {
                    outputFieldTargetPathMap.get(outputField).addAll(pathsToResolve);
                } else {
                    outputFieldTargetPathMap.put(outputField, new HashSet<>(pathsToResolve));
                }
            }
        }
        return outputFieldTargetPathMap;
    }

    /**
     * Applies cleansing and returns the previewDataObject.
     *
     * @param viewName view name.
     * @param coKey BusinessEntityKey object.
     * @param keysAndOverrides KeysAndOverride object.
     * @param interactionId interactionId
     * @return DataObject applied with cleansing.
     * @throws StepException
     */
    private DataObject getPreviewDataObject(String viewName, BusinessEntityKey coKey, KeysAndOverrides keysAndOverrides, String interactionId)
            throws StepException {
        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        DataFactory dataFactory = helperContext.getDataFactory();

        CoFilter coFilter = (CoFilter) dataFactory.create(CoFilter.class);

        PreviewMergeCOParams previewParams = new PreviewMergeCOParams();
        previewParams.setBusinessEntityKey(coKey);
        previewParams.setKeysAndOverrides(keysAndOverrides);
        previewParams.setCoFilter(coFilter);
        previewParams.setInteractionId(interactionId);
        // System fields are read so that items in the preview carry the row id used to match list
        // entries when cleanse values are replaced.
        previewParams.setReadSystemFields(true);
        previewParams.setEffectiveDate(null);

        CompositeObjectBase previewDataObject = new PreviewMergeCO(stepContext).preview(previewParams);
        LocalizationCOHelper.localize((DataObject) previewDataObject, stepContext);
        // The round trip from composite object to view and back to composite object applies the
        // view's transformations, including cleanse. This produces cleanse outputs at composite
        // object paths that match the overrides.
        previewDataObject = new TransformCO2View(stepContext).transform(previewDataObject, viewName, false);

        return (DataObject) new TransformView2CO(stepContext).transform(previewDataObject);

    }

    /**
     * Gets set of all the output fields of transformations configured for view2Co.
     *
     * @param view2Co View2CO object.
     * @return All output fields of transformation configured for specified view2Co.
     */
    private Set<String> getOutputTransformationFields(View2CO view2Co) {
        // Output paths are converted to SDO XPath form so they compare with the paths found in the
        // overrides.
        Set<String> outputFields = new HashSet<>();

        for (CVTransformation transformation : view2Co.getTransformations()) {
            if ("cleanse".equals(transformation.getType())) {
                for (InOut output : transformation.getOutputs()) {
                    outputFields.add(COUtil.coPath2SdoXPath(output.getField()));
                }
            }
        }

        // Cleanse transformations can also sit inside nested view groups, which are walked
        // recursively.
        if (!view2Co.getGroups().isEmpty()) {
            traverseViewGroups(view2Co.getGroups(), outputFields);
        }
        return outputFields;
    }

    /**
     * Adds the output fields of cleanse transformations in every group and its subgroups, going
     * depth first.
     */
    private void traverseViewGroups(List<CVGroup> groups, Set<String> outputFields) {
        for (CVGroup group : groups) {
            for (CVTransformation transformation : group.getTransformations()) {
                if ("cleanse".equals(transformation.getType())) {
                    for (InOut output : transformation.getOutputs()) {
                        outputFields.add(COUtil.coPath2SdoXPath(output.getField()));
                    }

                }
            }
            if (!group.getGroups().isEmpty()) {
                traverseViewGroups(group.getGroups(), outputFields);
            }
        }

    }
}
