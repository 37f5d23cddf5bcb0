package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskType;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;

/**
 * Completes a BPM task using the step context given at construction.
 */
public  class TaskComplete extends AbstractTaskService {
    public static final String TASK_ID = "taskId";

    private StepContext stepContext;

    public TaskComplete(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Runs task completion.
     *
     * @param taskData containing task data for running task
     * @param taskCompleteParams parameters for task completion (such as task id)
     * @throws StepException if error occurs
     */
    public void complete(TaskData taskData, TaskCompleteParams taskCompleteParams) throws StepException {
        try {
            // The id from the parameters overrides whatever task id the converted task data
            // carried.
            ITaskData iTaskData = getAsITaskData(stepContext, taskData );
            iTaskData.setTaskId(taskCompleteParams.getTaskId());
            // The adapter completes by the kind of the task's type, which it reads from the context.
            BEApplicationContext context = newApplicationContext(stepContext);
            context.setTaskType((BETaskType) iTaskData.getTaskType());
            bpmAdapter(stepContext).taskComplete(context, iTaskData);
        } catch (BPMAdapterException | ReposException e) {
            // Adapter and repository failures both surface as StepException.
            throw new StepException(e);
        }
    }
}
