/*
 * Unmerges a composite object: the parameters' unmerge key is adjusted with the step context
 * first, then a new UnMergeCoCore built from the context and those parameters does the work and
 * returns its result.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.unmerge.UnMergeCOParams;
import com.valmeto.mdm.cs.steps.unmerge.UnMergeCOResult;
import com.valmeto.mdm.cs.steps.unmerge.UnMergeCoCore;
import com.valmeto.mdm.spi.cs.StepException;

public class UnMergeCO
{
	private StepContext stepContext;

	public UnMergeCO(StepContext stepContext)
	{
		this.stepContext = stepContext;
	}

	public UnMergeCOResult unmerge(UnMergeCOParams unMergeCOParams) throws StepException
	{
		unMergeCOParams.fixUnMergeKey(stepContext);

		return new UnMergeCoCore(stepContext, unMergeCOParams).unmerge();
	}
}
