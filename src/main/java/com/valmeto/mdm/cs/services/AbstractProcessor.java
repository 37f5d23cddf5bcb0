/*
 * Base for request handlers that turn one typed request, plus an optional configuration object,
 * into a typed response, sharing a step context and an SDO factory built from it.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CsRequest;
import com.valmeto.mdm.sdo.cs.base.CsResponse;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;

public abstract class AbstractProcessor<I extends CsRequest, O extends CsResponse, C> {

	protected final StepContext stepContext;
	protected final SDOFactory sdoFactory;

	public AbstractProcessor(StepContext stepContext) {
		super();
		this.stepContext = stepContext;
		// Subclasses create their response objects through this factory, which is bound to the
		// context's helper context.
		this.sdoFactory = new SDOFactory(stepContext.getHelperContext());
	}

	public abstract O process(I request, C config) throws SipException, StepException;
}
