package com.quanotro.sif.message;

/**
 * Implemented by the requests that stand for another request: the router processes the request
 * they translate to and translates the response back.
 */
public interface WrappedRequest {

    /**
     * Returns the request to process in place of this one.
     *
     * @param request
     *            this request
     * @return the request to process
     */
    QuanotroRequest translateRequest(QuanotroRequest request);

    /**
     * Returns the response to this request, made from the response to the translated request.
     *
     * @param response
     *            the response to the translated request
     * @return the response to this request
     */
    QuanotroResponse translateResponse(QuanotroResponse response);
}
