/*
 * Exception type for lock failures, a DataAccessException subclass. Each constructor forwards its
 * arguments unchanged to the matching superclass constructor, except the single-cause form. That
 * form uses the cause's own message as the external message, so the cause must not be null.
 * CmxLock wraps SQL, DML and repository failures in it, and its logic subclass uses the error-code
 * form.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import org.apache.log4j.Category;

public class CmxLockException extends DataAccessException {

	public CmxLockException(Exception cause) {
		super(cause, cause.getMessage());
	}

	public CmxLockException(Exception cause, String externalMsg) {
		super(cause, externalMsg);
	}

	public CmxLockException(Exception cause, String externalMsg, Category log) {
		super(cause, externalMsg, log);
	}

	public CmxLockException(Exception cause, String externalMsg, Category log,
			ConnectionData connectionData) {
		super(cause, externalMsg, log, connectionData);
	}

	public CmxLockException(String errorCode,
			Object arg,
			Object internalMsg, Exception cause) {
		super(errorCode, arg, internalMsg, cause);
	}

	public CmxLockException(String externalMsg) {
		super(externalMsg);
	}

	public CmxLockException(String externalMsg, Category log) {
		super(externalMsg, log);
	}

	public CmxLockException(int mrmErrorCode, String mrmExternalMessage,
			Object internalMsg, Exception cause, boolean nothing) {
		super(mrmErrorCode, mrmExternalMessage, internalMsg, cause, nothing);
	}
	
	public CmxLockException(DataAccessException unsafe) {
		super(unsafe);
	}

}
