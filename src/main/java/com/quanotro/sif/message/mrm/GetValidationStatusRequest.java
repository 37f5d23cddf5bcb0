package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request for the validation status of the metadata of the ORS.
 */
public class GetValidationStatusRequest extends QuanotroRequest {

    /**
     * Has no fields of its own. The type of the request alone asks for the status.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public GetValidationStatusRequest() {
    }
}
