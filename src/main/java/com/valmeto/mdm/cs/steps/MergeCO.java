/*
 * Runs a normal-mode merge of composite objects for one request and wraps the merged object in a
 * result.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.cs.steps.merge.MergeCOResult;
import com.valmeto.mdm.cs.steps.merge.MergeCoCoreFactory;
import com.valmeto.mdm.cs.steps.merge.MergeCore;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;

public class MergeCO {

	private StepContext stepContext;

	public MergeCO(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * Builds a merge core for the params and runs it, then copies the process and interaction ids
	 * from the params into the result unchanged; exceptions from building or merging propagate to
	 * the caller.
	 */
	public MergeCOResult merge(MergeCOParams mergeCOParams) throws StepException {

		// Build the merge core
        MergeCore mergeCore = new MergeCoCoreFactory(stepContext)
                .buildCore(MergeCoCoreFactory.MergeMode.NORMAL_MERGE, mergeCOParams);

        // get the result
		CompositeObjectBase merged = (CompositeObjectBase)mergeCore.merge();

		MergeCOResult mergeCOResult = new MergeCOResult();
		mergeCOResult.setObject(merged);
		mergeCOResult.setProcessId(mergeCOParams.getProcessId());
		mergeCOResult.setInteractionId(mergeCOParams.getInteractionId());

		return mergeCOResult;
	}
}
