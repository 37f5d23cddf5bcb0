package com.torsanor.cmx.server.admin.async;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.async.AsyncProcessException;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import javax.ejb.Remote;

/**
 * EJB 3 business interface to AdminAsyncProcessBean.  This enables asynchronous
 * processes to be monitored.
 */
public @Remote interface AdminAsyncProcess
{
    /**
     * Checks to see if the specified asynchronous process is still running.
     * 
     * @param connectionData The current ConnectionData
     * @param token The AsyncProcessToken for the process
     * @return True if the asynchronous process is still running otherwise false
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws AsyncProcessException If no status could be found for the token
     */
    public Result isAsyncProcessRunning(ConnectionData connectionData, AsyncProcessToken token) throws AccessException, AsyncProcessException;

    /**
     * Gets a status id describing the status of the asynchronous process.
     * 
     * @param connectionData The current ConnectionData
     * @param token The AsyncProcessToken for the process
     * @return The status id of the asynchronous process, e.g. one of
     * {@link com.torsanor.cmx.server.async.AsyncProcessStatus#UNKNOWN}, {@link com.torsanor.cmx.server.async.AsyncProcessStatus#NYS}, 
     * {@link com.torsanor.cmx.server.async.AsyncProcessStatus#RUNNING},  {@link com.torsanor.cmx.server.async.AsyncProcessStatus#COMPLETED}  
     * or {@link com.torsanor.cmx.server.async.AsyncProcessStatus#FAILED}
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws AsyncProcessException If no status could be found for the token
     */
    public Result getAsyncProcessRunningStatus(ConnectionData connectionData, AsyncProcessToken token) throws AccessException, AsyncProcessException;

    /**
     * Gets a message describing the status of the asynchronous process.
     * 
     * @param connectionData The current ConnectionData
     * @param token The AsyncProcessToken for the process
     * @return A message, suitable for end users, describing the status of the process.
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws AsyncProcessException If no status could be found for the token
     */
    public Result getAsyncProcessStatusMessage(ConnectionData connectionData, AsyncProcessToken token) throws AccessException, AsyncProcessException;

    /**
     * Marks the asynchronous task as incomplete.  It doesn't actually cancel it but just allows another job to be submitted.
     * 
     * @param connectionData The current ConnectionData
     * @param token The AsyncProcessToken for the process
     * @return The updated ConnectionData.
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws AsyncProcessException If no status could be found for the token
     */
    public ConnectionData markAsyncProcessAsIncomplete(ConnectionData connectionData, AsyncProcessToken token) throws AccessException, AsyncProcessException;

    /**
     * Cleans up the processing status for the asynchronous process.
     * 
     * @param connectionData The current ConnectionData
     * @param token The AsyncProcessToken for the process
     * @return The result of the cleanup.
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws AsyncProcessException If no status could be found for the token
     * @throws DataAccessException If an error occurs whilst accessing the data for the token
     */
    public Result cleanupAsyncJob(ConnectionData connectionData, AsyncProcessToken token) throws AccessException, AsyncProcessException, DataAccessException;
}
