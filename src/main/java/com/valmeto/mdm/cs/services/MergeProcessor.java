/*
 * Serves a merge request for either a composite object or a view built on one. When the key names
 * a view root, the key and the keys-and-overrides are mapped to composite-object form before
 * merging, and the merged object is localized and then mapped back to the view. External service
 * hooks run once before anything else, with no object, and once after, with the final object. The
 * response carries the merged object plus the interaction and process ids reported by the merge
 * step.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CallExternalWS;
import com.valmeto.mdm.cs.steps.MergeCO;
import com.valmeto.mdm.cs.steps.TransformCO2View;
import com.valmeto.mdm.cs.steps.TransformKeysAndOverridesView2CO;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.cs.steps.merge.MergeCOResult;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.StringList;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.spi.externalcall.ServicePhase;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.List;
import java.util.Optional;

import mdm.informatica.cs_ors.Merge;
import mdm.informatica.cs_ors.MergeParameters;
import mdm.informatica.cs_ors.MergeReturn;
import mdm.informatica.cs_ors.MergeReturnParameters;

public class MergeProcessor extends AbstractProcessor<Merge, MergeReturn, MergeProcessor.Config> {

    /**
     * Per-call options for the merge; only whether triggers run can be configured.
     */
    public static class Config {
        private boolean triggerEnabled;

        public Config(boolean triggerEnabled) {
            this.triggerEnabled = triggerEnabled;
        }

        public boolean isTriggerEnabled() {
            return triggerEnabled;
        }
    }

    public MergeProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public MergeReturn process(Merge request, Config config) throws SipException, StepException {

        MergeParameters parameters = request.getParameters();
        BusinessEntityKey entityKey = parameters.getBusinessEntityKey();
        KeysAndOverrides keysAndOverrides = parameters.getKeysAndOverrides();
        String viewName = entityKey.getName();
        // The key's name is looked up in the view configuration. Only a ViewRoot node marks the
        // request as a view, and any other node, or null, is treated as a composite object.
        XmlObject<?, ?> node = COUtil.getNode(stepContext.getMrmRepository().getViewConfig(), viewName);
        boolean isView = (node instanceof ViewRoot);
        // The before hook sees the request parameters as received, before any view-to-CO mapping.
        new CallExternalWS(stepContext).invoke(null, parameters, ServicePhase.MERGE_CO_BEFORE_EVERYTHING,
            viewName);
        // if view then map the object to co
        if (isView) {
            // transform the view key to a Business Entity Key (CO), then transform the Keys and Overrides
            entityKey = new TransformViewKey2BEKey(stepContext).transform(entityKey);
            // The entity key must be mapped first, because the keys-and-overrides transform takes
            // the already-mapped CO key.
            keysAndOverrides = new TransformKeysAndOverridesView2CO(stepContext)
                .transform(viewName, entityKey, keysAndOverrides, true);
        }
        MergeCOParams mergeCOParams = new MergeCOParams();
        // A null config leaves triggers enabled.
        mergeCOParams
            .setTriggerEnabled(Optional.ofNullable(config).map(Config::isTriggerEnabled).orElse(true));
        mergeCOParams.setInteractionId(parameters.getInteractionId());
        mergeCOParams.setKeysAndOverrides(keysAndOverrides);
        mergeCOParams.setBusinessEntityKey(entityKey);
        // Absent task attachments stay null; otherwise the list's strings are passed on.
        mergeCOParams.setTaskAttachments(
            Optional.ofNullable(parameters.getTaskAttachments())
                .map(StringList::getString)
                .orElse(null));
        mergeCOParams.setTaskComment(parameters.getTaskComment());
        MergeCOResult mergeCOResult = new MergeCO(stepContext)
            .merge(mergeCOParams);
        CompositeObjectBase merged = mergeCOResult.getObject();
        // Localization runs on the composite object before any mapping back to the view.
        LocalizationCOHelper.localize(merged, stepContext);
        if (isView) {
            merged = new TransformCO2View(stepContext).transform(merged, viewName, false);
        }
        new CallExternalWS(stepContext).invoke(merged, parameters, ServicePhase.MERGE_CO_AFTER_EVERYTHING,
            viewName);
        MergeReturn mergeReturn = sdoFactory.create(MergeReturn.class);
        mergeReturn.setObject(merged);
        MergeReturnParameters mergeReturnParameters = sdoFactory
            .create(MergeReturnParameters.class);
        // Both ids come from the merge result rather than the request.
        mergeReturnParameters.setInteractionId(mergeCOResult.getInteractionId());
        mergeReturnParameters.setProcessId(mergeCOResult.getProcessId());
        mergeReturn.setParameters(mergeReturnParameters);
        return mergeReturn;
    }
}
