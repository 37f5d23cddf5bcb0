/*
 * Carries a validation error code and its message argument through the SipException base, with an
 * optional internal message and cause.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.quanotro.common.SipException;

public class ValidationProcessingException extends SipException
{
	private static final long serialVersionUID = 6797385343340505303L;

	public ValidationProcessingException(String errorCode, Object arg)
	{
		super(errorCode, arg, null, null);
	}

	public ValidationProcessingException(String errorCode, Object arg, Object internalMsg, Throwable cause)
	{
		super(errorCode, arg, internalMsg, cause);
	}
}
