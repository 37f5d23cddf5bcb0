package com.valmeto.mdm.sss.exception;

import com.quanotro.common.SipException;

/**
 * Raised when the results of a smart search cannot be sorted or paged as requested.
 */
public class SmartSearchSortException extends SipException {

    private static final long serialVersionUID = -5472936315062478113L;

    /**
     * Creates the exception.
     *
     * @param message the message
     */
    public SmartSearchSortException(String message) {
        // Only the message is set. The third argument is the cause, left null.
        super(message, null, null);
    }
}
