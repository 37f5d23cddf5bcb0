/*
 * Starts AsyncProcess implementations on their own threads and lets callers follow them through a
 * job control record. Starting writes a starting job control entry on the caller's thread, builds
 * an AsyncProcessToken from its id and the affected table's primary key, then starts the thread,
 * which runs the process and records the outcome in that entry. The query methods load the entry
 * by the token's job row id, and markAsyncProcessAsIncomplete sets its status to INCOMPLETE and
 * clears the table's application lock column by the token's table row id.
 */
package com.torsanor.cmx.server.async;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AsyncProcessManager
{
    private static final Logger LOG = Logger.getLogger(AsyncProcessManager.class);
    
    /**
     * Returns once the job control entry exists and the thread has been started; the process may
     * still be running, so callers poll with the token. Errors from writing the entry reach the
     * caller here.
     */
    public static AsyncProcessToken startAsynchronousProcess(OrsAccessEjb asyncAccessEjb, 
                                                             ConnectionData connectionData,
                                                             AsyncProcess process) 
    throws AsyncProcessException, ProcessLockedException
    {
        LOG.debug("Starting async process \"" + process.getProcessName() + "\".");
        
        AsyncProcessExecutor thread = new AsyncProcessExecutor(asyncAccessEjb, connectionData, process);
        return thread.getProcessToken();
    }
    
    public static boolean isAsyncProcessRunning(ConnectionData connectionData, AsyncProcessToken token) 
    throws AsyncProcessException 
    {
        LOG.debug("Checking process run status with job ROWID " + token.getJobRowId() + ".");
        
        // Each query builds its own DataAccessManager over the given connection data and loads the
        // JOB_CONTROL row matching the token's job row id.
        DataAccessManager dam = new DataAccessManager(connectionData);
        try {
            ReposJobControlDataObject jobControl =
                dam.loadDataObject(DataObjectType.JOB_CONTROL,
                                   new QueryCriteriaJobItem(token.getJobRowId()));
            // No row for that id is reported as an AsyncProcessException rather than as false; the
            // three methods below do the same.
            if (jobControl == null)
            {
                throw new AsyncProcessException("There is no process running with job ROWID " + 
                        token.getJobRowId(), LOG);
            }
            // True only while the stored status equals the PROCESSING id; a completed, failed or
            // incomplete job all give false, so use getAsyncProcessRunningStatus to tell them
            // apart.
            return jobControl.getRunStatus() == JobRunStatus.PROCESSING.getId();
        }
        catch(DataAccessException e) {
            throw new AsyncProcessException(e, "Failure trying to check the status of the " +
                    "asynchronous process", LOG);
        }
    }

    /**
     * Returns the raw run status id, to be compared with JobRunStatus ids such as PROCESSING,
     * COMPLETED_SUCCESSFULLY, FAILED or INCOMPLETE.
     */
    public static int getAsyncProcessRunningStatus(ConnectionData connectionData, AsyncProcessToken token) 
    throws AsyncProcessException 
    {
        LOG.debug("Checking process run status with job ROWID " + token.getJobRowId() + ".");
        
        DataAccessManager dam = new DataAccessManager(connectionData);
        try {
            ReposJobControlDataObject jobControl =
                dam.loadDataObject(DataObjectType.JOB_CONTROL,
                                   new QueryCriteriaJobItem(token.getJobRowId()));
            if (jobControl == null)
            {
                throw new AsyncProcessException("There is no process running with job ROWID " + 
                        token.getJobRowId(), LOG);
            }
            return jobControl.getRunStatus();
        }
        catch(DataAccessException e) {
            throw new AsyncProcessException(e, "Failure trying to check the status of the " +
                    "asynchronous process", LOG);
        }
    }

    public static String getAsyncProcessStatusMessage(ConnectionData connectionData, AsyncProcessToken token) 
    throws AsyncProcessException 
    {
        LOG.debug("Checking process run status with job ROWID " + token.getJobRowId() + ".");
        
        DataAccessManager dam = new DataAccessManager(connectionData);
        try {
            ReposJobControlDataObject jobControl =
                dam.loadDataObject(DataObjectType.JOB_CONTROL,
                                   new QueryCriteriaJobItem(token.getJobRowId()));
            if (jobControl == null)
            {
                throw new AsyncProcessException("There is no process running with job ROWID " + 
                        token.getJobRowId(), LOG);
            }
            return jobControl.getStatusMessage();
        }
        catch(DataAccessException e) {
            throw new AsyncProcessException(e, "Failure trying to check the status of the " +
                    "asynchronous process", LOG);
        }
    }
    
    /**
     * Requires connectionData to be both a ConnectionDataDetails and an AbstractConnectionData,
     * since it is cast to each below; otherwise a ClassCastException escapes uncaught.
     */
    public static void markAsyncProcessAsIncomplete(ConnectionData connectionData, AsyncProcessToken token) 
    throws AsyncProcessException 
    {
        LOG.debug("Changing process run status with job ROWID " + token.getJobRowId() + " to incomplete.");
        
        DataAccessManager dam = new DataAccessManager(connectionData);
        try {
            ReposJobControlDataObject jobControl =
                dam.loadDataObject(DataObjectType.JOB_CONTROL,
                                   new QueryCriteriaJobItem(token.getJobRowId()));
            if (jobControl == null)
            {
                throw new AsyncProcessException("There is no process running with job ROWID " + 
                        token.getJobRowId(), LOG);
            }
            jobControl.setRunStatus(JobRunStatus.INCOMPLETE.getId());
            // The status change is committed before the lock column is cleared, so if the update
            // below fails the exception is thrown after this commit has already been issued.
            dam.commit(jobControl);
            
            // release the application lock held on the affected table
            Connection connection = null;
            try
            {
	            connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
	            PreparedStatement statement = connection.prepareStatement(
	    	            "UPDATE C_REPOS_TABLE SET APP_LOCK_FUNCTION_TYPE_CODE = NULL WHERE ROWID_TABLE = ?");
	            // The bound value is the token's row id table, which the executor set to the
	            // affected table's primary key at start.
	            statement.setString(1, token.getRowIdTable());
	            statement.executeUpdate();
	            statement.close();
            }
            catch (SQLException exc)
            {
            	throw new AsyncProcessException(connectionData.getDatabaseType().processSQLException(exc),
            			"Failure trying to mark asynchronous process as INCOMPLETE", LOG);
            }
            finally
            {
            	// The connection is ended on both the success and failure paths; an SQLException
            	// from ending it is ignored so it cannot replace an exception already being
            	// thrown.
            	if (connection != null) try
            	{
	            	((AbstractConnectionData)connectionData).endDatabaseConnection(connection);
            	}
            	catch (SQLException exc)
            	{
            		// ignore
            	}
            }
        }
        catch(DataAccessException e) {
            throw new AsyncProcessException(e, "Failure trying to mark asynchronous process as " +
            		"INCOMPLETE", LOG);
        }
    }
    
    /**
     * One thread per started process: the constructor does the synchronous part of starting and
     * then calls start(), and run() does the rest in the background.
     */
    private static class AsyncProcessExecutor extends Thread 
    {
        private OrsAccessEjb accessEjb;
        private ConnectionData connectionData;
        private AsyncProcess asyncProcess;
        private AsyncProcessToken processToken;
        private String jobControlId;
        
        public AsyncProcessExecutor(OrsAccessEjb asyncAccessEjb,
                                    ConnectionData connectionData, 
                                    AsyncProcess process) 
        throws AsyncProcessException, ProcessLockedException
        {
            this.accessEjb = asyncAccessEjb;
            // Keeps connectionData.duplicate() rather than the caller's instance; run() and each
            // completion write take further duplicates of this one.
            this.connectionData = connectionData.duplicate();
            this.asyncProcess = process;
            
            try {
                // The starting entry is written before start(), so a failure here throws from the
                // constructor and no thread is started.
                writeStartingJobControlEntry();
            }
            catch (RuntimeException exc)
            {
                // This wrapper keeps only the message of the runtime exception, not the exception
                // itself.
                throw new AsyncProcessException("exception in transaction: " + exc.getMessage());
            }
            
            // Built after jobControlId is set; the affected table's primary key becomes the
            // token's row id table, later used by markAsyncProcessAsIncomplete to clear the lock.
            processToken = new AsyncProcessToken(jobControlId, 
                                                 asyncProcess.getProcessTypeCode(),
                                                 asyncProcess.getAffectedTable().getPrimaryKey());
    
            // Called last so the thread starts only after every field, including processToken, is
            // assigned.
            start();
        }
        
        private void writeStartingJobControlEntry()
        throws AsyncProcessException
        {
            try {
                // The returned id is the job row id that the token carries and that every status
                // query and completion write uses.
                jobControlId = JobControl.writeStartingJobControlEntry(connectionData, 
                                                                       asyncProcess.getAffectedTable(),
                                                                       asyncProcess.getProcessName(),
                                                                       "P",
                                                                       asyncProcess.getProcessTypeCode(),
                                                                       false);
            }
            catch (DataAccessException exc)
            {
                throw new AsyncProcessException(exc, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", LOG);
            }
            catch (RuntimeException exc)
            {
                // Runtime exceptions get the same wrapping and message as data access failures.
                throw new AsyncProcessException(exc, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", LOG);
            }
        }
        
        private void writeCompletedJobControlEntry(JobRunStatus status, int returnCode, String message) 
        throws AsyncProcessException
        {
            try
            {
                // Each completion write uses a fresh duplicate of the stored connection data.
                ConnectionData cd = connectionData.duplicate();
                JobControl.writeCompletedJobControlEntry(cd, jobControlId, status, returnCode, message, false);
            }
            catch (Exception e)
            {
                throw new AsyncProcessException(e, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", LOG);
           	}
        }
        
        
        public void run()
        {
            try 
            {
                // Reaching the next statement means execute returned normally, so the job is
                // recorded as successful with return code 0.
                asyncProcess.execute(accessEjb, connectionData.duplicate(), processToken);
                
                try {
                    writeCompletedJobControlEntry(JobRunStatus.COMPLETED_SUCCESSFULLY, 
                                                  0,
                                                  JobControl.SUCCEEDED_STATUS);
                }
                catch (AsyncProcessException e)
                {
                    LOG.error("Unable to update job status for async process \"" + asyncProcess.getProcessName() + "\"", e);
                    // If the success write fails, a FAILED write is tried the same way; if that
                    // throws too, the exception leaves this block and the outer catch records
                    // FAILED through the EJB.
                    writeCompletedJobControlEntry(JobRunStatus.FAILED,
                                                  0,
                                                  JobControl.FAILED_STATUS);
                }
            }
            catch (Throwable e)
            {
                // Any Throwable, including Errors and failures of the completion writes above,
                // ends up here and is logged before the job is marked failed.
                LOG.error("Failure while executing async process \"" + asyncProcess.getProcessName() + "\"", e);
                // Walks to the innermost cause so its message is recorded; for example an
                // AsyncProcessException caused by a DataAccessException caused by an SQLException
                // records the SQLException's message.
                Throwable e1 = e;
                while (e1.getCause() != null)
                    e1 = e1.getCause();
                try
                {
                    // Written through the EJB with return code -1 and the text FAILED_STATUS
                    // followed by " - " and the root message; a null root message appears as the
                    // text null.
                    accessEjb.writeCompletedJobControlEntry(this.connectionData, jobControlId, 
                                                            JobRunStatus.FAILED,
                                                            -1, 
                                                            JobControl.FAILED_STATUS + " - " + e1.getMessage());
                }
                catch (Exception e2)
                {
                    // A failure here is only logged, and the thread then ends.
                    LOG.error("Unable to update job status for async process \"" + asyncProcess.getProcessName() + "\"", e2);
                }
            }
        }

        /**
         * Non-null once the constructor returns, since the token is assigned before start().
         */
        public AsyncProcessToken getProcessToken()
        {
            return processToken;
        } 
    }
}
