/*
 * Handles a task update by copying the task id, application context and patch flag from the
 * request parameters into step parameters, then passing them with the task data to the UpdateTask
 * step.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.UpdateTaskParams;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.UpdateTask;
import mdm.informatica.cs_ors.UpdateTaskParameters;
import mdm.informatica.cs_ors.UpdateTaskReturn;

public class UpdateTaskProcessor extends AbstractProcessor<UpdateTask, UpdateTaskReturn, Void> {
    public UpdateTaskProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public UpdateTaskReturn process(UpdateTask request, Void config) throws SipException, StepException {
        TaskData taskData = request.getObject();
        UpdateTaskParameters parameters = request.getParameters();

        UpdateTaskParams updateTaskParams = new UpdateTaskParams();
        updateTaskParams.setTaskId(parameters.getTaskId());
        updateTaskParams.setApplicationContext(parameters.getApplicationContext());
        updateTaskParams.setPatch(parameters.isPatch());

        // The step is called for its effect only; nothing it might return is read here.
        new com.valmeto.mdm.cs.steps.UpdateTask(stepContext).update(taskData, updateTaskParams);

        // The reply is created from the factory with no fields set, so callers get only the fact
        // that no exception was thrown.
        return sdoFactory.create(UpdateTaskReturn.class);
    }
}
