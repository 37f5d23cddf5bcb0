package com.valmeto.mdm.api;

import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * <p>Interface for processor which should be called after performing main logic of the SIFCall.
 * Processing is done in according <code>process</code> method.</p>
 */
public interface SifCallPostProcessor<REQ extends QuanotroRequest, RES extends QuanotroResponse, WS extends SifCallWorkspace> {

    /**
     * Runs after the main logic of the SIF call with its request, response, workspace and context;
     * it may throw SipException.
     */
    void process(SifCallPostProcessorEvent<REQ, RES, WS> event) throws SipException;

}
