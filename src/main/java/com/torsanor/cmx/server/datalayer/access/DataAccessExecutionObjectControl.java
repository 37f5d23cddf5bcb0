package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * The caller sets the executing user before execute; specifyCreator and specifyUpdatedBy write
 * that name as it stands, including null.
 */
public interface DataAccessExecutionObjectControl extends DataAccessExecutionObject
{
	/**
	 * Should be set by whichever process is instantiating the data access object.
	 * 
	 * @param userName The stamp of the executing user
	 */
	public void setExecutingUser( String userName, String userRowId );
	
	/**
	 * Each call replaces the connection data held by the object.
	 */
	public void execute( ConnectionData connectionData ) throws DataAccessException;
}
