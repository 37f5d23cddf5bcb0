package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.BPMAdapterException;

/**
 * Raised when the configuration of a data-director application cannot be read or used.
 */
public class IDDBPMAdapterException extends BPMAdapterException {

    /**
     * Fixed so that serialized instances stay readable across builds; change it only when the
     * serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 2264719305558150147L;

    /**
     * Creates the exception.
     *
     * @param message the message
     * @param cause the cause, may be null
     */
    public IDDBPMAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
