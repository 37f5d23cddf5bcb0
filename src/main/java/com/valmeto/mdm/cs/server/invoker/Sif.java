/*
 * Declares one call that sends a request and returns a response typed by the caller, or fails with
 * StepException.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

public interface Sif {
    <T extends QuanotroResponse> T call(QuanotroRequest quanotroRequest) throws StepException;
}
