/*
 * Reads one task by id: copies the task id and application context into ReadTaskParams, runs the
 * ReadTask step and wraps the returned task data in a ReadTaskReturn built by the inherited
 * sdoFactory.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ReadTaskParams;
import com.valmeto.mdm.sdo.task.base.BETaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.ReadTask;
import mdm.informatica.cs_ors.ReadTaskParameters;
import mdm.informatica.cs_ors.ReadTaskReturn;

public class ReadTaskProcessor extends AbstractProcessor<ReadTask, ReadTaskReturn, Void> {

	public ReadTaskProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public ReadTaskReturn process(ReadTask request, Void nothing) throws SipException, StepException {
		ReadTaskParameters readTaskParameters = request.getParameters();

		ReadTaskParams readTaskParams = new ReadTaskParams();
		readTaskParams.setApplicationContext(readTaskParameters.getApplicationContext());
		readTaskParams.setTaskId(readTaskParameters.getTaskId());

		// The step class has the same simple name as the imported request type, so it is written
		// with its full package name.
		com.valmeto.mdm.cs.steps.ReadTask readTask = new com.valmeto.mdm.cs.steps.ReadTask(stepContext);
		BETaskData task = readTask.read(readTaskParams);

		ReadTaskReturn readTaskReturn = sdoFactory.create(ReadTaskReturn.class);
		readTaskReturn.setObject(task);
		return readTaskReturn;
	}

}
