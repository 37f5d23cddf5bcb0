package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to authenticate the user named in the request. It carries no fields beyond the
 * credentials of every request.
 */
public class AuthenticateRequest extends QuanotroRequest {

    /**
     * Fixed at 1; with no fields of its own, the serialized form is that of the superclass.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public AuthenticateRequest() {
    }
}
