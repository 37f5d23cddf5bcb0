package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.PreviewMergeCOCore;
import com.valmeto.mdm.cs.steps.merge.PreviewMergeCOParams;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;

/**
 * Step which performs preview of merge of Composite Objects.
 */
public class PreviewMergeCO {

	private StepContext stepContext;

	public PreviewMergeCO(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * Prepares merged Composite Object according to given parameters.
	 */
	public CompositeObjectBase preview(
			final PreviewMergeCOParams previewMergeParameters
			) throws StepException {
		// All merge logic is delegated; the result is cast because the core returns a general
		// object.
		final PreviewMergeCOCore core = new PreviewMergeCOCore(stepContext, previewMergeParameters);
		return (CompositeObjectBase) core.execute();
	}


}
