/*
 * Declares the local EJB contract for work on an ORS database: checking its version and a user's
 * access, recording a change to a table object, and keeping job control entries.
 * writeStartingJobControlEntry returns a String row id, and the two later job control methods take
 * a rowidJob, so a caller starts an entry first and then either completes it or cleans it up.
 */
package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import javax.ejb.Local;

@Local
public interface OrsAccessEjb {
    /**
     * Signals with AccessException; there is no return value.
     */
    public void validateAgainstMinimumVersion(ReposDatabase database) throws AccessException;

    public void checkUserAccess(ConnectionData connectionData, ReposUser user) throws AccessException, DataAccessException;

    public void addTableObjectRecord(ConnectionData connectionData, ReposBaseObject object, String tableName, String changeType, String rowidUserGenerated)
        throws DataAccessException;

    /**
     * The String returned is the rowidJob that the completion and cleanup calls need;
     * ProcessLockedException is declared for when the process cannot be started.
     */
    public String writeStartingJobControlEntry(ConnectionData connectionData, ReposTable table, String jobName, String jobGroup, String userName)
        throws ReposException, DataAccessException, ProcessLockedException;

    /**
     * Records the final status, the number of records processed and free-text comments against the
     * rowidJob returned when the entry was started.
     */
    public void writeCompletedJobControlEntry(ConnectionData connectionData, String rowidJob, JobRunStatus status, int recordsProcessed, String comments)
        throws DataAccessException;

    public void cleanupJobControlEntry(ConnectionData connectionData, String rowidJob) throws DataAccessException;
}
