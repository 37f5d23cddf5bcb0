package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipException;

import java.util.List;

import javax.ejb.Remote;

/**
 * The EJB interface for the Cleanse Daemons.
 */
public @Remote interface AdminCleanseDaemon
{
    /**
     * Commits a collection of cleanse daemon definitions.  Any existing definitions
     * with the same name are overwritten.
     * 
     * @param connectionData The current ConnectionData
     * @param cleanseDaemons A List of ReposCleanseMatchServer instances for the cleanse daemon definitions
     * @throws ReposException  If the user is not connected to a schema
     * @throws AccessException If the user does not have permission to perform this operation
     */
    public Result commitCleanseDaemons(ConnectionData connectionData, List cleanseDaemons) throws ReposException, AccessException;
    
    /**
     * Commits a cleanse daemon definition.  Any existing definition
     * with the same name is overwritten.  
     * 
     * @param connectionData The current ConnectionData
     * @param cleanseDaemon A ReposCleanseMatchServer instance for the cleanse daemon definition
     * @throws ReposException  If the user is not connected to a schema
     * @throws AccessException If the user does not have permission to perform this operation
     */
    public Result commitCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon) throws ReposException, AccessException;

    /**
     * Deletes a cleanse daemon from the schema.
     * 
     * @param connectionData The current ConnectionData
     * @param cleanseDaemon A ReposCleanseMatchServer instance for the cleanse daemon
     * @throws ReposException  If the user is not connected to a schema
     * @throws AccessException If the user does not have permission to perform this operation
     */ 
    public ConnectionData deleteCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon) throws ReposException, AccessException;

    /**
     * Returns all cleanse daemons for the schema.
     * 
     * @param connectionData The current ConnectionData
     * @throws ReposException  If the user is not connected to a schema
     * @throws AccessException If the user does not have permission to perform this operation
     */ 
    public Result getAllCleanseDaemons(ConnectionData connectionData) throws ReposException, AccessException;

    /**
     * Pings a cleanse daemon to get information about it for display.
     * 
     * @param connectionData The current ConnectionData
     * @param daemon A ReposCleanseMatchServer instance
     * @throws SipException If the daemon cannot be communicated with
     */ 
    public Result pingCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer daemon) throws SipException;

    /**
     * Retrieves the public key for a cleanse daemon.
     * 
     * @param connectionData The current ConnectionData
     * @param daemon A ReposCleanseMatchServer instance for which the information is retrieved.
     * @throws SipException If the daemon cannot be communicated with
     */ 
    public Result getCleansePublicKey(ConnectionData connectionData, ReposCleanseMatchServer daemon) throws SipException;
}
