/*
 * Unchecked exception for the repository layer. Both constructors pass their arguments unchanged
 * to SipRuntimeException: one takes an error code with an argument, the other an external message.
 */
package com.torsanor.cmx.server.datalayer.repository;

import com.quanotro.common.SipRuntimeException;

/**
 * A common runtime exception for the repository layer.
 */

public class ReposRuntimeException extends SipRuntimeException {
	
	public ReposRuntimeException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
		super(errorCode, arg, internalMsg, cause);
	}
	
	public ReposRuntimeException(String externalMsg, Object internalMsg, Throwable cause) {
		super(externalMsg, internalMsg, cause);
	}

}
