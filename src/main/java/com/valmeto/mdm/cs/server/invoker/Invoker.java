package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.sdo.cs.base.CsRequest;
import com.valmeto.mdm.sdo.cs.base.CsResponse;
import com.valmeto.mdm.spi.cs.StepException;

/**
 * CS Invoker
 */
public interface Invoker {

	<I extends CsRequest, O extends CsResponse, C> O invoke(I request, C config) throws StepException;
}
