/*
 * Marks a failed foreign key lookup as its own DataAccessException subtype; every constructor
 * passes its arguments unchanged to the superclass constructor of the same shape.
 */
package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import org.apache.log4j.Category;

public class FkLookupException extends DataAccessException
{
	private static final long serialVersionUID = 1L;

	public FkLookupException( String externalMsg)
	{
		super( externalMsg);
	}

	public FkLookupException( Exception cause, String externalMsg)
	{
		super( cause, externalMsg);
	}

	public FkLookupException( String externalMsg, Category log)
	{
		super( externalMsg, log);
	}

	public FkLookupException( Exception cause, String externalMsg, Category log)
	{
		super( cause, externalMsg, log);
	}

	public FkLookupException( Exception cause, String externalMsg, Category log, ConnectionData connectionData)
	{
		super( cause, externalMsg, log, connectionData);
	}

	public FkLookupException( String errorCode, Object arg, Object internalMsg, Exception cause)
	{
		super( errorCode, arg, internalMsg, cause);
	}

	/**
	 * Takes an existing DataAccessException and hands it to the superclass constructor that
	 * accepts one.
	 */
	public FkLookupException( DataAccessException unsafe)
	{
		super( unsafe);
	}

	/**
	 * The trailing boolean is only forwarded to the superclass; this class never reads it.
	 */
	public FkLookupException( int mrmErrorCode, String mrmExternalMessage, Object internalMsg, Exception cause, boolean nothing)
	{
		super( mrmErrorCode, mrmExternalMessage, internalMsg, cause, nothing);
	}
}
