package com.valmeto.mdm.bpm.common;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Sends requests to the hub's services interface on behalf of BPM adapters.
 */
public interface SifClient {

    /**
     * Processes a request.
     *
     * @param quanotroRequest the request
     * @param <T> the response type the request yields
     * @return the response
     */
    <T extends QuanotroResponse> T call(QuanotroRequest quanotroRequest);
}
