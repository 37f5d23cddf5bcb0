/*
 * Marks failures in the data layer as NestedException errors. Each constructor shape picks its own
 * fixed error code, and one constructor also keeps the ConnectionData on which the failure
 * happened.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;

import org.apache.log4j.Category;

public class DataAccessException extends NestedException
{
	private static final long serialVersionUID = 1L;
	/**
	 * This stays null unless the five-argument constructor that takes a ConnectionData built the
	 * exception.
	 */
	private ConnectionData m_connectionData;

	public DataAccessException( String externalMsg )
	{
		super( "SIP-10321", externalMsg, null, null, false );
	}

	public DataAccessException( Exception cause, String externalMsg )
	{
		super( "SIP-10322", externalMsg, null, cause, false );
	}

	public DataAccessException( String externalMsg, Category log )
	{
		super( "SIP-10323", externalMsg, null, null, false );
	}

	public DataAccessException( Exception cause, String externalMsg, Category log )
	{
		super( "SIP-10324", externalMsg, null, cause, false );
	}

	public DataAccessException( Exception cause, String externalMsg, Category log, ConnectionData connectionData )
	{
		super( "SIP-10324", externalMsg, null, cause, false );
		m_connectionData = connectionData;
	}

	public DataAccessException( String errorCode, Object arg, Object internalMsg, Exception cause )
	{
		super( errorCode, arg, internalMsg, cause );
	}

	/**
	 * Rebuilds an exception from another one, keeping its error code and localized message. The
	 * internal message holds all of its messages joined by newlines, and no cause is kept.
	 */
	public DataAccessException( DataAccessException unsafe )
	{
		super( unsafe.getErrorCode(), unsafe.getLocalizedMessage(), SipRuntimeException.getAllMessages( unsafe, "\n" ), null, false );
	}

	/**
	 * The code is "SIP" followed by the number with no hyphen, so 10321 becomes "SIP10321", which
	 * differs from the fixed "SIP-10321".
	 */
	public DataAccessException( int mrmErrorCode, String mrmExternalMessage, Object internalMsg, Exception cause, boolean nothing )
	{
		super( "SIP" + mrmErrorCode, mrmExternalMessage, internalMsg, cause, nothing );
	}

	public ConnectionData getConnectionData()
	{
		return m_connectionData;
	}
}
