/*
 * Unchecked exception that only passes an error code to SipRuntimeException; the
 * SecurityFilterException factories create it.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.quanotro.common.SipRuntimeException;

public class DataAccessDeniedException extends SipRuntimeException {

    public DataAccessDeniedException(final String errorCode) {
        super(errorCode);
    }

}
