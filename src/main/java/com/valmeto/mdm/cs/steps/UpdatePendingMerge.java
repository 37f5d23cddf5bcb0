/*
 * Updates a pending merge by building a merge core in UPDATE_PENDING_MERGE mode from the given
 * parameters, running it, and wrapping the merged composite object in a result.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.cs.steps.merge.MergeCOResult;
import com.valmeto.mdm.cs.steps.merge.MergeCoCoreFactory;
import com.valmeto.mdm.cs.steps.merge.MergeCore;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;

public class UpdatePendingMerge {
	private StepContext stepContext;

	public UpdatePendingMerge(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public MergeCOResult update(MergeCOParams mergeCOParams) throws StepException {
		MergeCore mergeCore = new MergeCoCoreFactory(stepContext).buildCore(
				MergeCoCoreFactory.MergeMode.UPDATE_PENDING_MERGE,
				mergeCOParams);

		CompositeObjectBase updated = (CompositeObjectBase) mergeCore.merge();

		MergeCOResult mergeCOResult = new MergeCOResult();
		mergeCOResult.setObject(updated);
		// Process and interaction ids are echoed from the request parameters, not taken from the
		// merge core.
		mergeCOResult.setProcessId(mergeCOParams.getProcessId());
		mergeCOResult.setInteractionId(mergeCOParams.getInteractionId());

		return mergeCOResult;
	}

}
