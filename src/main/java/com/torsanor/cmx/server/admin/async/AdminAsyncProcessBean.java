package com.torsanor.cmx.server.admin.async;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.async.AsyncProcessException;
import com.torsanor.cmx.server.async.AsyncProcessManager;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Bean that monitors the asynchronous processes {@link AsyncProcessManager} runs (e.g. the
 * console's merges) through the job control entry of their token. The caller must be connected to
 * the ORS of the process.
 */
@Stateless(name = "AdminAsyncProcessBean")
public class AdminAsyncProcessBean extends AbstractSipSessionBean implements AdminAsyncProcess {
    /**
     * Logs the process failures before they are rethrown.
     */
    private static final Logger LOG = Logger.getLogger(AdminAsyncProcessBean.class);

    /**
     * Tells whether the process is still running.
     */
    @Override
    public Result isAsyncProcessRunning(ConnectionData connectionData, AsyncProcessToken token)
        throws AccessException, AsyncProcessException
    {
        // Access is checked inside the try, so a refused access goes through the same exception
        // shaping as a failed call. The other methods follow the same pattern.
        try {
            checkOrsAccess(connectionData);
            // The primitive answer is boxed because a Result carries an object.
            return new Result(connectionData,
                    Boolean.valueOf(AsyncProcessManager.isAsyncProcessRunning(connectionData, token)));
        } catch (Throwable t) {
            throw handleAsyncProcessException(t);
        }
    }

    /**
     * Returns the run status id of the process.
     */
    @Override
    public Result getAsyncProcessRunningStatus(ConnectionData connectionData, AsyncProcessToken token)
        throws AccessException, AsyncProcessException
    {
        try {
            checkOrsAccess(connectionData);
            // The status comes back as an Integer id.
            return new Result(connectionData,
                    Integer.valueOf(AsyncProcessManager.getAsyncProcessRunningStatus(connectionData, token)));
        } catch (Throwable t) {
            throw handleAsyncProcessException(t);
        }
    }

    /**
     * Returns the status message of the process.
     */
    @Override
    public Result getAsyncProcessStatusMessage(ConnectionData connectionData, AsyncProcessToken token)
        throws AccessException, AsyncProcessException
    {
        try {
            checkOrsAccess(connectionData);
            return new Result(connectionData, AsyncProcessManager.getAsyncProcessStatusMessage(connectionData, token));
        } catch (Throwable t) {
            throw handleAsyncProcessException(t);
        }
    }

    /**
     * Marks the process as incomplete so that another one may start on its table.
     */
    @Override
    public ConnectionData markAsyncProcessAsIncomplete(ConnectionData connectionData, AsyncProcessToken token)
        throws AccessException, AsyncProcessException
    {
        try {
            checkOrsAccess(connectionData);
            AsyncProcessManager.markAsyncProcessAsIncomplete(connectionData, token);
            return connectionData;
        } catch (Throwable t) {
            throw handleAsyncProcessException(t);
        }
    }

    /**
     * Removes the job control entry of a process still in progress; the result holds the status
     * message of a process that already completed, else no data.
     */
    @Override
    public Result cleanupAsyncJob(ConnectionData connectionData, AsyncProcessToken token)
        throws AccessException, AsyncProcessException, DataAccessException
    {
        try {
            checkOrsAccess(connectionData);
            // This method declares DataAccessException rather than AsyncProcessException, so its
            // failures are mapped by handleAccessDataAccess.
            return new Result(connectionData, JobControl.cleanupJobControlEntry(connectionData, token.getJobRowId()));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Shapes what a method declaring AsyncProcessException and AccessException throws: a process
     * failure stays one (rebuilt from its messages), anything else becomes an AccessException as
     * {@link #handleAccessException(Throwable)} makes it.
     */
    private AsyncProcessException handleAsyncProcessException(Throwable t)
        throws AsyncProcessException, AccessException
    {
        // Never returns normally. The return type only lets callers write "throw handle...(t)" so
        // that the compiler sees their catch block end.
        if (t instanceof AsyncProcessException) {
            // The messages of the whole cause chain are joined by newlines into one new exception.
            // The original is logged with it as the cause.
            AsyncProcessException e = new AsyncProcessException(SipRuntimeException.getAllMessages(t, "\n"));
            LOG.error("EJB: " + e, t);
            throw e;
        }
        // Anything that is not a process failure becomes whatever handleAccessException gives.
        throw handleAccessException(t);
    }
}
