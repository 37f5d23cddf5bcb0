/*
 * Decides whether a business entity merge goes through the "MergeBE" event and, if so, creates its
 * merge task once. setParams must be called first, since the other methods read the params; it
 * flags task creation when the trigger fires and no interaction id was given. triggerTask later
 * makes sure an interaction id exists, creates the task for the target and the request's source
 * keys, and clears the flag.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.AbstractTrigger;
import com.valmeto.mdm.cs.steps.CreateMergeTask;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MergeCOTrigger extends AbstractTrigger {

    private MergeCOParams params;

    private boolean createTask = false;

    public MergeCOTrigger(StepContext stepContext) {
        super(stepContext);
    }

    public void setParams(MergeCOParams params) throws StepException{
        this.params = params;
        // The empty string still counts as blank, so later steps generate a numeric id in its
        // place.
        if(doTrigger() && StringUtils.isBlank(params.getInteractionId())) {
            params.setInteractionId("");
            createTask = true;
        }
    }

    public boolean needToCreateMergeTask() {
        return createTask;
    }

    @Override
    protected boolean isTriggerDisabled() throws StepException {
        // Before setParams runs, params is null and the trigger counts as not disabled.
        return params != null && !params.isTriggerEnabled();
    }

    @Override
    public String getEventName() {
        return "MergeBE";
    }

    @Override
    public String getObjectName() throws StepException {
        return params.getBusinessEntityKey().getName();
    }

    private String getInteractionAndSetIfNeeded() throws StepException {
        String interactionId = params.getInteractionId();
        if(StringUtils.isBlank(interactionId)) {
            interactionId = Long.toString(StepHelper.builInteractionId(stepContext));
            params.setInteractionId(interactionId);
        }
        return interactionId;
    }
    public String triggerTask() throws StepException {
        String processID = null;
        if(createTask) {
            String interactionId = getInteractionAndSetIfNeeded();
            List<String> roleNames = stepContext.getUserProfile().getUserRoleNames();
            List<Key> sources = params.getKeysAndOverrides().getKeys();
            BusinessEntityKey target = params.getBusinessEntityKey();
            CreateMergeTask cmt = new CreateMergeTask();
            processID = cmt.createForMergeBEEvent(stepContext, target, sources,
                    interactionId, roleNames, params.getTaskComment(), params.getTaskAttachments());
            // Cleared so later calls return null without creating a second task.
            createTask = false;
        }
        return processID;
    }
}
