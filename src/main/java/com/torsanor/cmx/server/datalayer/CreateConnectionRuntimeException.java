/*
 * Unchecked exception for failures while creating a connection; both constructors pass every
 * argument unchanged to SipRuntimeException.
 */
package com.torsanor.cmx.server.datalayer;

import com.quanotro.common.SipRuntimeException;

public class CreateConnectionRuntimeException extends SipRuntimeException {

	public CreateConnectionRuntimeException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
		super(errorCode, arg, internalMsg, cause);
	}

	public CreateConnectionRuntimeException(String externalMsg, Object internalMsg, Throwable cause) {
		super(externalMsg, internalMsg, cause);
	}


}
