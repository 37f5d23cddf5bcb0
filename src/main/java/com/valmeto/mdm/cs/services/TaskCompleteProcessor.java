/*
 * Completes a task: the task data comes from the request object while the id and application
 * context come from its parameters, both go to the TaskComplete step, and the response is a new
 * TaskCompleteReturn with nothing set on it.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.TaskCompleteParams;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.TaskComplete;
import mdm.informatica.cs_ors.TaskCompleteParameters;
import mdm.informatica.cs_ors.TaskCompleteReturn;

public class TaskCompleteProcessor extends AbstractProcessor<TaskComplete, TaskCompleteReturn, Void> {

	public TaskCompleteProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public TaskCompleteReturn process(TaskComplete request, Void nothing) throws SipException, StepException {
		TaskData task = request.getObject();
		TaskCompleteParameters taskCompleteParameters = request.getParameters();

		TaskCompleteParams taskCompleteParams = new TaskCompleteParams();
		taskCompleteParams.setTaskId(taskCompleteParameters.getTaskId());
		taskCompleteParams.setApplicationContext(taskCompleteParameters.getApplicationContext());

		// Fully qualified because the step class has the same simple name as the imported request
		// type.
		com.valmeto.mdm.cs.steps.TaskComplete taskComplete = new com.valmeto.mdm.cs.steps.TaskComplete(stepContext);
		taskComplete.complete(task, taskCompleteParams);

		return sdoFactory.create(TaskCompleteReturn.class);
	}
}
