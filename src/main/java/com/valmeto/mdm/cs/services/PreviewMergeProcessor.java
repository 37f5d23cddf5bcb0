/*
 * Previews the merge of a business entity and returns the result, shaped for a view when the key
 * names one. When the key's name resolves to a ViewRoot node in the view configuration, the key,
 * filter and keys-and-overrides are converted into base composite-object terms before the preview
 * runs, and the merged object is converted back to the view afterwards. The merged object is
 * localized and then projected through the request's filters. External web-service hooks run at
 * two points: before any work, and after projection. The single isView flag decides all three view
 * conversions, so they happen together or not at all.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CallExternalWS;
import com.valmeto.mdm.cs.steps.PreviewMergeCO;
import com.valmeto.mdm.cs.steps.ProjectionCO;
import com.valmeto.mdm.cs.steps.ProjectionParams;
import com.valmeto.mdm.cs.steps.TransformCO2View;
import com.valmeto.mdm.cs.steps.TransformCoFilter;
import com.valmeto.mdm.cs.steps.TransformKeysAndOverridesView2CO;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.cs.steps.merge.PreviewMergeCOParams;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.spi.externalcall.ServicePhase;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.PreviewMerge;
import mdm.informatica.cs_ors.PreviewMergeParameters;
import mdm.informatica.cs_ors.PreviewMergeReturn;

public class PreviewMergeProcessor
        extends AbstractProcessor<PreviewMerge, PreviewMergeReturn, Void> {
    public PreviewMergeProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public PreviewMergeReturn process(PreviewMerge input, Void config)
            throws SipException, StepException
    {
        PreviewMergeParameters parameters = input.getParameters();
        BusinessEntityKey key = parameters.getBusinessEntityKey();
        String viewName = key.getName();
        // The node for the key's name is looked up in the view configuration. Only a ViewRoot
        // counts as a view; any other node type, or null, makes isView false.
        XmlObject<?, ?> node = COUtil.getNode(stepContext.getMrmRepository().getViewConfig(), viewName);
        boolean isView = node instanceof ViewRoot;
        // The before-hook gets a null object because nothing has been read yet. It also gets the
        // untouched request parameters, so it sees the view key and the view filter.
        new CallExternalWS(stepContext).invoke(null, parameters, ServicePhase.PREVIEW_MERGE_CO_BEFORE_EVERYTHING, viewName);
        CoFilter coFilter = parameters.getCoFilter();
        if(isView){
            // The local coFilter and key are replaced here, but parameters still holds the
            // original view filter, which is passed to projection later as the view filter.
            coFilter = new TransformCoFilter(stepContext).convert(coFilter);
            key = new TransformViewKey2BEKey(stepContext).transform(key);
        }

        KeysAndOverrides keysAndOverrides = parameters.getKeysAndOverrides();
        if(isView) {
            keysAndOverrides = new TransformKeysAndOverridesView2CO(stepContext).transform(viewName, key, keysAndOverrides, true);
        }
        PreviewMergeCOParams previewParam = new PreviewMergeCOParams();
        previewParam.setBusinessEntityKey(key);
        previewParam.setKeysAndOverrides(keysAndOverrides);
        previewParam.setCoFilter(coFilter);
        previewParam.setInteractionId(parameters.getInteractionId());
        previewParam.setReadSystemFields(parameters.isReadSystemFields());
        previewParam.setEffectiveDate(parameters.getEffectiveDate());
        CompositeObjectBase co = new PreviewMergeCO(stepContext).preview(previewParam);
        // Localization runs on the base composite object, before any conversion back to the view
        // shape.
        LocalizationCOHelper.localize((DataObject) co, stepContext);
        if (isView) {
            co = new TransformCO2View(stepContext).transform(co, viewName, false);
        }
        ProjectionParams params = new ProjectionParams();
        // For a view, coFilter is the converted filter and the view filter is the original.
        // Otherwise both hold the same request filter.
        params.setCoFilter(coFilter);
        params.setViewFilter(parameters.getCoFilter());
        params.setOutputFilter(parameters.getOutputFilter());
        params.setReadSystemFields(parameters.isReadSystemFields());
        co = new ProjectionCO(stepContext).project(co, params);
        // The after-hook receives the final projected object, which is the same object that gets
        // returned.
        new CallExternalWS(stepContext).invoke(co, parameters, ServicePhase.PREVIEW_MERGE_CO_AFTER_EVERYTHING, viewName);
        PreviewMergeReturn previewReturn = sdoFactory.create(PreviewMergeReturn.class);
        previewReturn.setObject(co);
        return previewReturn;
    }
}
