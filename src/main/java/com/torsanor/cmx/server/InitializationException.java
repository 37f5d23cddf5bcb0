/*
 * Reports a failure during initialization. It passes a message, a cause with a message, or a key
 * with substitution, internal message and cause straight to NestedException.
 */
package com.torsanor.cmx.server;

import com.torsanor.util.NestedException;

/**
 * Thrown in case of an exception during initialization.
 */
@SuppressWarnings("serial")
public class InitializationException extends NestedException
{
	public InitializationException (String externalMsg)
	{
		super (externalMsg);
	}
	
	
	public InitializationException (Throwable embeddedException, String externalMsg)
	{
		super (embeddedException, externalMsg);
	}


	public InitializationException (String key, Object keySub, Object internalMsg,
									Throwable embeddedException)
	{
		super (key, keySub, internalMsg, embeddedException);
	}

}
