/*
 * Dispatches a request to the processor that ProcessorFactory picks for the request class and the
 * stored StepContext, and returns the result cast to the caller's type. An unknown request class
 * and any SipException both surface as StepException.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.cs.services.AbstractProcessor;
import com.valmeto.mdm.cs.services.ProcessorFactory;
import com.valmeto.mdm.sdo.cs.base.CsRequest;
import com.valmeto.mdm.sdo.cs.base.CsResponse;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.Optional;

public class InvokerImpl implements Invoker {

	private StepContext stepContext;

	public InvokerImpl(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	@Override
	public <I extends CsRequest, O extends CsResponse, C> O invoke(I request, C config) throws StepException {
		try {
			Optional<AbstractProcessor> processor = ProcessorFactory.create(request.getClass(), stepContext);
			if (!processor.isPresent()) {
				throw new StepException("Unknown request: " + request);
			}

			// Unchecked cast, so a mismatched O fails only where the caller uses the result.
			return (O) processor.get().process(request, config);
		} catch (SipException e) {
			throw new StepException(e);
		}
	}
}
