/*
 * Runs one named action on an existing workflow task. The task data is converted, given its id,
 * checked against the security filter and given its attachments from temporary storage. Its roles
 * are then recomputed for the action, and the action is verified and executed through the BPM
 * adapter. BPM adapter and repository failures are wrapped in StepException with their localized
 * message.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.Collections;

public class ExecuteTaskAction extends AbstractTaskService {
    private StepContext stepContext;

    public ExecuteTaskAction(StepContext stepContext) {
        this.stepContext=stepContext;
    }

    public void execute(TaskData taskData, ExecuteTaskActionParams executeTaskActionParams) throws StepException {
        try {
            BEApplicationContext appContext = newApplicationContext(stepContext, executeTaskActionParams.getApplicationContext());
            BETaskData beTaskData = (BETaskData) getAsITaskData(stepContext, taskData);
            beTaskData.setTaskId(executeTaskActionParams.getTaskId());
            validateUsingSecurityFilterWithAutoDisclaim(stepContext, appContext, beTaskData);
            beTaskData.setAttachments(getAttachmentsFromTempStorage(stepContext, taskData));

            String taskAction = executeTaskActionParams.getTaskAction();

            //Reset the user provided groups and owner before the roles are updated for the action.
            beTaskData.setGroups(Collections.emptyList());
            beTaskData.setOwner(null);

            // Runs after groups and owner are cleared, so the roles set here are the only ones the
            // task carries into verification.
            updateRoles(stepContext, taskAction, beTaskData);

            verifyTaskExecuteAction(stepContext, beTaskData, taskAction);

            bpmAdapter(stepContext).executeAction(appContext, beTaskData, taskAction);
            // Temporary attachments are removed only after the action has run without an
            // exception; on failure they stay in storage.
            deleteAttachmentsFromTempStorage(stepContext, taskData);
        } catch (BPMAdapterException | ReposException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }
}
