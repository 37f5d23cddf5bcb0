/*
 * Carries the request, response, workspace and context of a finished SIF call to a
 * SifCallPostProcessor. All four values are set once in the constructor, and there are no setters.
 */
package com.valmeto.mdm.api;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

public class SifCallPostProcessorEvent<REQ extends QuanotroRequest, RES extends QuanotroResponse, WS extends SifCallWorkspace> {

    private REQ request;

    private RES response;

    private WS workspace;

    private SifCallContext context;

    public SifCallPostProcessorEvent(REQ request, RES response, WS workspace, SifCallContext context) {
        this.request = request;
        this.response = response;
        this.workspace = workspace;
        this.context = context;
    }

    public REQ getRequest() {
        return request;
    }

    public RES getResponse() {
        return response;
    }

    public WS getWorkspace() {
        return workspace;
    }

    public SifCallContext getContext() {
        return context;
    }
}
