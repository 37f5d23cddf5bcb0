package com.torsanor.cmx.server.masterejb;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.valmeto.mdm.dba.deala.CmxLockException;

import javax.ejb.Stateless;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

/**
 * Bean for access checks and job control entries on an ORS; asynchronous processes record their
 * jobs through it ({@link com.torsanor.cmx.server.async.AsyncProcessManager}).
 */
@Stateless(name = "OrsAccessEjbBean")
public class OrsAccessEjbBean extends AbstractSipSessionBean implements OrsAccessEjb {
    private static final Logger LOG = Logger.getLogger(OrsAccessEjbBean.class);

    /**
     * Refuses a database older than the minimum version the server supports.
     */
    @Override
    public void validateAgainstMinimumVersion(ReposDatabase database) throws AccessException {
        try {
            if (database == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // Any failure, including the INVALID_PARAM above, reaches the caller through
            // handleAccessException.
            database.validateDatabaseAgainstMinimumVersion();
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Refuses a user who may not use the ORS of the connection: the ORS must be in the user's
     * list of accessible databases and the user must be registered in the ORS, as at login.
     */
    @Override
    public void checkUserAccess(ConnectionData connectionData, ReposUser user) throws AccessException, DataAccessException {
        try {
            if (connectionData == null || user == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // Connections to the master database skip both checks below; only ORS connections are
            // checked against the user.
            if (connectionData.connectedToMasterDatabase()) {
                return;
            }
            ReposDatabase database = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
            // First check: the ORS must be among the databases the user may access in the master
            // repository.
            if (!user.canAccessDatabase(database)) {
                throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, LOG);
            }
            // Second check: the user must also have a user record inside the ORS itself; a null
            // load means the user is not registered there.
            if (new DataAccessManager(connectionData).loadDataObject(DataObjectType.USER_IN_DATABASE,
                    new QueryCriteriaUserRecord(user.getUserName())) == null) {
                throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, LOG);
            }
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Adds the table object entry that job control entries of the base object refer to, unless it
     * exists.
     */
    @Override
    public void addTableObjectRecord(ConnectionData connectionData, ReposBaseObject object, String tableName,
                                     String changeType, String rowidUserGenerated) throws DataAccessException {
        try {
            // Every job control write first checks the connected user, so an unchecked connection
            // never writes an entry.
            checkConnectedUser(connectionData);
            JobControl.addTableObjectRecord(connectionData, object, tableName, changeType, rowidUserGenerated);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Registers a running job on the table and returns the rowid of its job control entry; a
     * table locked by another job gives ProcessLockedException.
     */
    @Override
    public String writeStartingJobControlEntry(ConnectionData connectionData, ReposTable table, String jobName,
                                               String jobGroup, String userName)
        throws ReposException, DataAccessException, ProcessLockedException
    {
        try {
            checkConnectedUser(connectionData);
            return JobControl.writeStartingJobControlEntry(connectionData, table, jobName, jobGroup, userName, true);
        } catch (DataAccessException e) {
            // The lock exception may sit anywhere in the cause chain; indexOfThrowable returns -1
            // when it is absent.
            int index = ExceptionUtils.indexOfThrowable(e, CmxLockException.class);
            if (index >= 0) {
                // Uses the lock exception's own message, not the wrapping one; thrown from a catch
                // block, it is not caught again by the Throwable catch below.
                throw new ProcessLockedException(0, ExceptionUtils.getThrowables(e)[index].getMessage());
            }
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            // Any other failure, including a ReposException from the user check, is shaped by
            // handleReposException.
            throw handleReposException(t);
        }
    }

    /**
     * Records the end of a job and its status.
     */
    @Override
    public void writeCompletedJobControlEntry(ConnectionData connectionData, String rowidJob, JobRunStatus status,
                                              int recordsProcessed, String comments) throws DataAccessException {
        try {
            checkConnectedUser(connectionData);
            JobControl.writeCompletedJobControlEntry(connectionData, rowidJob, status, recordsProcessed, comments, true);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Removes the entry of a job that never completed.
     */
    @Override
    public void cleanupJobControlEntry(ConnectionData connectionData, String rowidJob) throws DataAccessException {
        try {
            checkConnectedUser(connectionData);
            // Only the entry is removed; the table object entry added by addTableObjectRecord is
            // left as it is.
            JobControl.cleanupJobControlEntry(connectionData, rowidJob);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }
}
