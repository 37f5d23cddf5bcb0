/*
 * Decides, per write-merge request, whether a trigger applies and marks the record state to match.
 * When the trigger applies, a missing interaction id is set to an empty string and later leads
 * triggerTask to create a task. setParams must be called first, because the event name, object
 * name and task creation all read the execution context it stores.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.View;
import com.valmeto.mdm.cs.server.invoker.ViewRoot;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.DaaSEntity;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

public class WriteMergeTrigger extends AbstractTrigger {

    private WriteMergeExecutionContext params;
    private boolean createTask;

    public WriteMergeTrigger(final StepContext stepContext) {
        super(stepContext);
    }

    public void setParams(final WriteMergeExecutionContext params) throws StepException {
        this.params = params;
        // A firing trigger leaves the record PENDING; otherwise it is written ACTIVE.
        if (doTrigger()) {
            // Only a request without an interaction id gets a task; a caller-supplied id skips
            // task creation.
            if (params.getInteractionId() == null) {
                params.setInteractionId("");
                createTask = true;
            }
            params.setRecordState("PENDING");
        } else {
            params.setRecordState("ACTIVE");
        }
    }

    @Override
    protected boolean isTriggerDisabled() throws StepException {
        // This override never reports the trigger as disabled.
        return false;
    }


    @Override
    protected String getEventName() {
        // Uses the row-id check from the context: a keyed first entity means an update event,
        // otherwise a create.
        return this.params.isFirstEntityHasKey() ? "UpdateBE" : "CreateBE";
    }

    @Override
    protected String getObjectName() {
        DaaSEntity daasEntity = (DaaSEntity) this.params.getFirstDaasEntitySdoFromList();
        CompositeObjectBase coBase = daasEntity.getBusinessEntity();
        String beName = ((DataObject) coBase).getType().getName();
        View view = this.stepContext.getRepository().getViewElement(beName);
        // When the BE name maps to a root view, the composite object's root name is reported
        // instead of the BE type name.
        if (view instanceof ViewRoot) {
            return ((ViewRoot) view).getCoRootName();
        }
        return beName;
    }

    public String triggerTask(DataObject coSdo) throws StepException {
        if (createTask) {
             return createTask(this.stepContext, this.triggerElement, getObjectName(), coSdo,
                               this.params.getInteractionId(), null, null);
        }
        // Returns null when no task was flagged in setParams.
        return null;
    }

}
