/*
 * Runs an action on a task. The task data comes from the request object, while the action, task ID
 * and application context are copied into a separate parameter holder that the execution step
 * takes alongside the data.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ExecuteTaskActionParams;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.ExecuteTaskAction;
import mdm.informatica.cs_ors.ExecuteTaskActionParameters;
import mdm.informatica.cs_ors.ExecuteTaskActionReturn;

public class ExecuteTaskActionProcessor extends AbstractProcessor<ExecuteTaskAction, ExecuteTaskActionReturn, Void> {

	public ExecuteTaskActionProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public ExecuteTaskActionReturn process(ExecuteTaskAction request, Void config)
			throws SipException, StepException {

		// Extract information from SDO
		TaskData object = request.getObject();
		ExecuteTaskActionParameters parameters = request.getParameters();

		// Create Parameters
		ExecuteTaskActionParams params = new ExecuteTaskActionParams();
		// The step takes its own parameter type, so request fields reach it only if they are
		// copied here.
		params.setTaskAction(parameters.getTaskAction());
		params.setTaskId(parameters.getTaskId());
		params.setApplicationContext(parameters.getApplicationContext());

		// Execute Task Action
		new com.valmeto.mdm.cs.steps.ExecuteTaskAction(stepContext).execute(object, params);

		// Return information in SDO
		ExecuteTaskActionReturn executeTaskActionReturn = sdoFactory
				.create(ExecuteTaskActionReturn.class);

		// The response is an empty SDO object. Success is signalled only by the step returning
		// without an exception.
		return executeTaskActionReturn;
	}
}
