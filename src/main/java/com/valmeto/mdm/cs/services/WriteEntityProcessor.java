/*
 * Takes an entity that is either a view or a composite object (CO) through a fixed pipeline and
 * writes it, unless the request asks for validation only. A view is given defaults, validated and
 * transformed into its CO. After that, view and CO input share one CO stage of defaults, child
 * resolution, two validations and a CO-to-CO transform. After the write the result is localized
 * and, for view input, transformed back to the view, so the caller gets the shape it sent. At each
 * stage an external service hook runs through callExternalWS, which may replace the object, so
 * every call's result is reassigned.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CallExternalWS;
import com.valmeto.mdm.cs.steps.PopulateDefaultValues;
import com.valmeto.mdm.cs.steps.ResolveChildren;
import com.valmeto.mdm.cs.steps.TransformCO2CO;
import com.valmeto.mdm.cs.steps.TransformCO2View;
import com.valmeto.mdm.cs.steps.TransformView2CO;
import com.valmeto.mdm.cs.steps.ValidateCO;
import com.valmeto.mdm.cs.steps.WriteCO;
import com.valmeto.mdm.cs.steps.WriteCOParams;
import com.valmeto.mdm.cs.steps.WriteCOResult;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.StringList;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.sdo.cs.base.ValidationErrors;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.spi.externalcall.ServicePhase;
import com.valmeto.mdm.versioning.TimelineAction;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.Optional;

import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteEntityParameters;
import mdm.informatica.cs_ors.WriteEntityReturn;
import mdm.informatica.cs_ors.WriteEntityReturnParameters;

public class WriteEntityProcessor extends AbstractProcessor<WriteEntity, WriteEntityReturn, WriteEntityProcessor.Config> {
    /**
     * Holds the write flags that process copies into WriteCOParams; the first three are fixed at
     * construction.
     */
    public static class Config {
        private boolean triggerEnabled;
        private boolean autoTokenizeEnabled;
        private boolean hierarchyUpdateEnabled;
        /**
         * Not a constructor argument, so it stays false until setTaskContext is called.
         */
        private boolean taskContext;

        public Config(boolean triggerEnabled, boolean autoTokenizeEnabled, boolean hierarchyUpdateEnabled) {
            this.triggerEnabled = triggerEnabled;
            this.autoTokenizeEnabled = autoTokenizeEnabled;
            this.hierarchyUpdateEnabled = hierarchyUpdateEnabled;
        }

        public boolean isTaskContext() {
            return taskContext;
        }

        public void setTaskContext(boolean taskContext) {
            this.taskContext = taskContext;
        }

        public boolean isTriggerEnabled() {
            return triggerEnabled;
        }

        public boolean isAutoTokenizeEnabled() {
            return autoTokenizeEnabled;
        }

        public boolean isHierarchyUpdateEnabled() {
            return hierarchyUpdateEnabled;
        }
    }

    public WriteEntityProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public WriteEntityReturn process(WriteEntity writeEntity, Config config) throws SipException, StepException {
        DataObject object = (DataObject) writeEntity.getObject();
        String viewName = object.getType().getName();

        // The object's SDO type name is looked up in the view configuration; a ViewRoot node marks
        // view input and supplies the CO name, and any other node means the type name is already
        // the CO name.
        XmlObject<?, ?> node = COUtil.getNode(stepContext.getMrmRepository().getViewConfig(), viewName);
        boolean isView;
        String coName;
        if (node instanceof ViewRoot) {
            isView = true;
            coName = ((ViewRoot) node).getCoName();
        } else {
            isView = false;
            coName = viewName;
        }

        WriteEntityParameters parameters = writeEntity.getParameters();

        // The view-phase hooks receive the view name, while all later hooks receive the CO name.
        if (isView) {
            object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_VIEW_BEFORE_EVERYTHING, viewName);
            new PopulateDefaultValues(stepContext).populate(object);
            object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_VIEW_BEFORE_VALIDATE, viewName);
            new ValidateCO(stepContext, false, false).validate((CompositeObjectBase) object);
            object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_VIEW_AFTER_VALIDATE, viewName);
            // From here on the object is in CO shape, so the CO stage below sees the same kind of
            // input whether or not a view was sent.
            object = (DataObject) new TransformView2CO(stepContext).transform((CompositeObjectBase) object);
        }

        object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_CO_BEFORE_EVERYTHING, coName);
        new PopulateDefaultValues(stepContext).populate(object);
        // The resolver returns the object to carry forward, which replaces the current reference.
        object = new ResolveChildren(stepContext).resolve(object);
        object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_CO_BEFORE_VALIDATE, coName);
        // Validation runs before and after the CO-to-CO transform, with different constructor
        // flags each time, so both the incoming and the transformed object are checked.
        new ValidateCO(stepContext, true, false).validate((CompositeObjectBase) object);
        object = new TransformCO2CO(stepContext).transform(object);
        new ValidateCO(stepContext, false, true).validate((CompositeObjectBase) object);
        object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_CO_AFTER_VALIDATE, coName);

        WriteEntityReturnParameters writeEntityReturnParameters = sdoFactory.create(WriteEntityReturnParameters.class);

        // In validate-only mode no write happens, the process and interaction ids in the reply
        // stay unset, and the reply holds the validated, transformed object.
        if (!parameters.isValidateOnly()) {
            WriteCOParams writeCOParams = new WriteCOParams();
            writeCOParams.setEffectivePeriod(parameters.getEffectivePeriod());
            writeCOParams.setInteractionId(parameters.getInteractionId());
            writeCOParams.setPeriodReferenceDate(parameters.getPeriodReferenceDate());
            writeCOParams.setRecordState(parameters.getRecordState());
            writeCOParams.setSystemName(parameters.getSystemName());
            writeCOParams.setTaskComment(parameters.getTaskComment());

            // A missing attachment list gives null instead of failing on the unwrap.
            writeCOParams.setTaskAttachments(
                    Optional.ofNullable(parameters.getTaskAttachments())
                            .map(StringList::getString)
                            .orElse(null));

            // A timeline action string that matches no TimelineAction constant name makes valueOf
            // throw IllegalArgumentException; a missing one gives null.
            writeCOParams.setTimelineAction(
                    Optional.ofNullable(parameters.getTimelineAction())
                            .map(TimelineAction::valueOf)
                            .orElse(null));

            writeCOParams.setUnmodifiedSince(parameters.getUnmodifiedSince());

            // With a null config the four flags are left at whatever WriteCOParams sets by
            // default.
            if(config != null) {
                writeCOParams.setTriggerEnabled(config.isTriggerEnabled());
                writeCOParams.setAutoTokenizeEnabled(config.isAutoTokenizeEnabled());
                writeCOParams.setHierarchyUpdateEnabled(config.isHierarchyUpdateEnabled());
                writeCOParams.setTaskContext(config.isTaskContext());
            }

            WriteCOResult writeCoResult = new WriteCO(stepContext).write(object, writeCOParams);

            object = (DataObject) writeCoResult.getObject();
            writeEntityReturnParameters.setProcessId(writeCoResult.getProcessId());
            writeEntityReturnParameters.setInteractionId(writeCoResult.getInteractionId());
        }

        // Localization and the after-everything hooks run in validate-only mode too.
        LocalizationCOHelper.localize(object, stepContext);
        object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_CO_AFTER_EVERYTHING, coName);

        if (isView) {
            object = (DataObject) new TransformCO2View(stepContext).transform((CompositeObjectBase) object, viewName, true);
            object = callExternalWS(stepContext, object, parameters, ServicePhase.WRITE_VIEW_AFTER_EVERYTHING, viewName);
        }

        WriteEntityReturn writeEntityReturn = sdoFactory.create(WriteEntityReturn.class);
        writeEntityReturn.setObject((CompositeObjectBase) object);
        writeEntityReturn.setParameters(writeEntityReturnParameters);

        return writeEntityReturn;
    }

    /**
     * Runs one external service hook. A StepException is rethrown unless the request sets
     * ignoreWarnings and its details are ValidationErrors. In that case, any error whose level is
     * null or "ERROR" still rethrows; otherwise the input object is returned as it was, so nothing
     * the hook did survives. For example, two errors at level "WARNING" return the object, but
     * adding one error with no level throws.
     */
    private DataObject callExternalWS(StepContext stepContext, DataObject object, WriteEntityParameters params, ServicePhase servicePhase, String entityName) throws StepException, SipException {
        try {
            return new CallExternalWS(stepContext).invoke(object, params, servicePhase, entityName);
        } catch (StepException ex) {
            if (params.isIgnoreWarnings() && ex.getDetails() != null && ex.getDetails() instanceof ValidationErrors) {
                ValidationErrors validationErrors = (ValidationErrors) ex.getDetails();
                if (validationErrors.getError().stream().anyMatch(e -> ((ValidationError) e).getLevel() == null
                        || "ERROR".equals(((ValidationError) e).getLevel()))) {
                    throw ex;
                } else {
                    return object;
                }
            } else {
                throw ex;
            }
        }
    }
}
