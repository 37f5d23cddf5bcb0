/*
 * Handles a create-task request by passing the task data and application context to the
 * task-creation step, then wrapping the process ID that step returns in a new response. The config
 * argument is not used.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.CreateTask;
import mdm.informatica.cs_ors.CreateTaskParameters;
import mdm.informatica.cs_ors.CreateTaskReturn;
import mdm.informatica.cs_ors.CreateTaskReturnParameters;

public class CreateTaskProcessor extends AbstractProcessor<CreateTask, CreateTaskReturn, Void> {

	public CreateTaskProcessor(StepContext stepContext) {
		super(stepContext);
	}

	/**
	 * The step class has the same simple name as the request type imported here, so it is named by
	 * its full package. The returned process ID becomes the response's only value.
	 */
	@Override
	public CreateTaskReturn process(CreateTask request, Void config) throws SipException, StepException {

		// Extract information from SDO
		TaskData object = request.getObject();
		CreateTaskParameters parameters = request.getParameters();

		// Add Task
		String processId = new com.valmeto.mdm.cs.steps.CreateTask(stepContext).create(object,
				parameters.getApplicationContext());

		// Return information in SDO
		CreateTaskReturn createTaskReturn = sdoFactory.create(CreateTaskReturn.class);
		CreateTaskReturnParameters createTaskReturnParameters = sdoFactory
				.create(CreateTaskReturnParameters.class);
		createTaskReturnParameters.setProcessId(processId);
		createTaskReturn.setParameters(createTaskReturnParameters);

		return createTaskReturn;
	}
}
