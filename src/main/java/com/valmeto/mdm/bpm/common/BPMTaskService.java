package com.valmeto.mdm.bpm.common;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * The hub service handed to BPM adapters in their initialization properties (under
 * "quanotro.bpm.service"), through which they call back into the hub.
 */
public class BPMTaskService {

    private final SifClient sifClient;

    /**
     * Creates the service.
     *
     * @param sifClient the client that processes the requests
     */
    public BPMTaskService(SifClient sifClient) {
        // A null client fails at construction rather than on the first call.
        if (sifClient == null) {
            throw new IllegalArgumentException("sifClient can't be null");
        }
        this.sifClient = sifClient;
    }

    /**
     * Processes a request in the hub.
     *
     * @param request the request
     * @param <T> the response type the request yields
     * @return the response
     */
    public <T extends QuanotroResponse> T call(QuanotroRequest request) {
        // T is not checked against the actual response. A mismatch surfaces as a
        // ClassCastException where the caller assigns the result.
        return sifClient.<T>call(request);
    }
}
