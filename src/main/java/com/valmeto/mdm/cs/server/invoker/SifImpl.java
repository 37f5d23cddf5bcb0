/*
 * Sends requests through the inherited call after stamping them with the ORS id, user name,
 * password and security payload from the call context supplied at construction.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

public class SifImpl extends DummySifImpl {
    private CallContext ctx;

    public SifImpl(CallContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public <T extends QuanotroResponse> T call(QuanotroRequest quanotroRequest) throws StepException {
        // These four fields are set on every call, so any values already on the request are
        // replaced by the context's values.
        quanotroRequest.setOrsId(ctx.getOrsId());
        quanotroRequest.setUsername(ctx.getUsername());
        quanotroRequest.setPassword(ctx.getPassword());
        quanotroRequest.setSecurityPayload(ctx.getPayload());

        return (T) super.call(quanotroRequest);
    }

    public CallContext getCtx() {
        return ctx;
    }
}
