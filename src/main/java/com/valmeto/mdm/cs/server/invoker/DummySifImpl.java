/*
 * Passes a request to the shared RequestRouter and casts the response to the caller's type.
 * Request errors become StepException carrying their code and message, and SAManager's
 * thread-local access setting is reset to null after each call.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.server.RequestRouter;

public class DummySifImpl implements Sif {

	@Override
	public <T extends QuanotroResponse> T call(QuanotroRequest quanotroRequest) throws StepException {
		try {
			return (T) getRouter().process(quanotroRequest, true, true, true, false);
		} catch (QuanotroRequestException e) {
			throw new StepException(e, e.getErrorCode(), e.getErrorMessage());
		} finally {
			SAManager.setThreadLocalAccessAllowed(null);
		}
	}

	public RequestRouter getRouter() {
		return RequestRouter.getInstance();
	}

}
