/*
 * Declares the EJB remote pair for saving and reading user settings: storeUserSettings takes a raw
 * Map and returns a ConnectionData, and getUserSettings returns a Result.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.util.Map;

import javax.ejb.Remote;

/**
 * Remote interface for setting and retreiving User Settings
 */

@Remote
public interface AdminSettings 
{
	    ConnectionData storeUserSettings(ConnectionData cd, Map settingsData) 
	    throws AccessException, ReposException;
 
	    Result getUserSettings(ConnectionData cd)
	    throws AccessException, ReposException;
}
