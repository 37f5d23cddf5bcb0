/*
 * Unchecked exception for missing data. It carries an error code with an optional argument,
 * internal message and cause, all passed unchanged to SipRuntimeException.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.quanotro.common.SipRuntimeException;

public class DataNotFoundException extends SipRuntimeException {

    public DataNotFoundException(String errorCode) {
        super(errorCode);
    }

    public DataNotFoundException(String errorCode, Object arg, Object internalMsg) {
        super(errorCode, arg, internalMsg);
    }

    public DataNotFoundException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        super(errorCode, arg, internalMsg, cause);
    }

    /**
     * The argument and internal message are passed as null.
     */
    public DataNotFoundException(String errorCode, Throwable cause) {
        super(errorCode, null, null, cause);
    }
}
