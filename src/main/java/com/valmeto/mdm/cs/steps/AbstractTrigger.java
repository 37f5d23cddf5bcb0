/*
 * Finds the workflow trigger configured for the subclass's event and object name among the current
 * user's roles, caches it, and reports whether it starts a workflow.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TriggerElement;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;

import java.util.List;
import java.util.Optional;

public abstract class AbstractTrigger extends BPMAdapterAware {

    protected final StepContext stepContext;

    protected TriggerElement triggerElement;

    protected AbstractTrigger(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    protected abstract String getObjectName() throws StepException;

    /**
     * Throws SIP-50135, with the event, username and object, when no trigger fits the user's
     * roles.
     */
    TriggerElement getSuitableTrigger() throws StepException {

        List<String> roleNames = stepContext.getUserProfile().getUserRoleNames();
        TaskConfig taskConfig = getTaskConfig(stepContext);
        String eventName = getEventName();
        String objectName = getObjectName();
        Optional<TaskTrigger> triggers = taskConfig.getAvailableTrigger(eventName, roleNames, objectName);
        if (!triggers.isPresent()) {
            throw new StepException("SIP-50135", new Object[]{
                    eventName, stepContext.getUserProfile().getUsername(), objectName});
        }
        return triggers.get().getDataObject();
    }

    /**
     * The disabled check runs first, so a disabled trigger needs no lookup and raises no error. A
     * trigger that has been found is cached for later calls, and false then means there is no
     * start-workflow setting.
     */
    public boolean doTrigger() throws StepException {

        if (isTriggerDisabled()) return false;

        if (triggerElement == null) {
            triggerElement = getSuitableTrigger();
        }
        return triggerElement != null && triggerElement.getStartWorkflow() != null;
    }

    protected abstract boolean isTriggerDisabled() throws StepException;

    protected abstract String getEventName();

    public StepContext getStepContext() {
        return stepContext;
    }

    public TriggerElement getTriggerElement() {
        return triggerElement;
    }

}
