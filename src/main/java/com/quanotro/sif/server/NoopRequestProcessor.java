package com.quanotro.sif.server;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Request processor which does nothing. Processing a request
 * returns an empty response.
 */  
public class NoopRequestProcessor implements RequestProcessor {

    /**
     * Pre- and post-processing do nothing and ignore every flag.
     */
    public void preProcess(QuanotroRequest request, boolean inEjbContext, boolean noAuth) {
    }

    public QuanotroResponse process(QuanotroRequest request) {
        // Returns a new empty response on every call, never null.
        return new QuanotroResponse();
    }

    public void postProcess(QuanotroRequest request, boolean inEjbContext) {
    }
}
