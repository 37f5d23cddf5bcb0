/*
 * Records batch job runs and their table object records through static methods that share no state
 * beyond constants. writeStartingJobControlEntry registers a job through the library JobControl on
 * its own connection, commits, and returns the new row id. writeCompletedJobControlEntry and
 * cleanupJobControlEntry later take that id. addTableObjectRecord gets or creates the table object
 * record keyed by object type code, function type code and owning base object key.
 * cleanupJobControlEntry removes that record again once no job entry with the same three keys
 * remains; JobGroupControl.cleanupJobGroupControlEntry calls it for each job of a group.
 */
package com.torsanor.cmx.server.datalayer.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItemtByType;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObjectByType;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.I18N;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This is a transaction level class for managing job control entries.
 *
 */
public class JobControl {

    private static Logger m_log = Logger.getLogger(JobControl.class);

    public static final String FUNCTION_OBJECT_TYPE = "F";
    public static final String TRIGGER_OBJECT_TYPE = "T";
    public static final String PROCEDURE_OBJECT_TYPE = "P";
    public static final String MIGRATION_TO_REGISTRY_TYPE = "J";
    public static final String MERGE_OBJECT_FUNCTION_TYPE = "Y";
    public static final String UNMERGE_OBJECT_FUNCTION_TYPE = "X";
    public static final String ACCEPT_FUNCTION_TYPE = "U";
    public static final String MLINK_OBJECT_FUNCTION_TYPE = "O";
    public static final String MUNLINK_OBJECT_FUNCTION_TYPE = "Q";
    public static final String MULTIMERGE_OBJECT_FUNCTION_TYPE = "P";

    /**
     * Action labels; when one is passed as the action to addTableObjectRecord, it becomes the
     * object name and the start of the description, e.g. "Manual Merge for " followed by the base
     * object's physical name.
     */
    public static final String MANUAL_MERGE_ACTION = "Manual Merge";
    public static final String MANUAL_UNMERGE_ACTION = "Manual Unmerge";
    public static final String MANUAL_ACCEPT_ALL_ACTION = "Accept Non-Match rec(s) as unique";

    /**
     * Both strings are looked up through I18N once, when the class is initialized, and are not
     * looked up again afterwards.
     */
    public static final String SUCCEEDED_STATUS = I18N.string("server_job_control_status_succeeded");
    public static final String FAILED_STATUS = I18N.string("server_job_control_status_failed");

    /**
     * Get or add a Table Object Table Object to be used for job Control Entry.
     *
     * @param baseObject owning base object
     * @throws DataAccessException
     */
    public static void addTableObjectRecord(ConnectionData connectionData, ReposBaseObject baseObject, String action, String objectTypeCode, String objectFunctionTypeCode) throws DataAccessException {
        // A fresh DataAccessManager is built on each call, so nothing carries over between calls.
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // The lookup uses the same three keys that cleanupJobControlEntry uses, and null means no
        // record exists yet. An existing record is left untouched, even when the action differs
        // from its stored name.
        ReposTableObjectTableDataObject tot = (ReposTableObjectTableDataObject) dataAccessManager.loadDataObject(DataObjectType.TABLE_OBJECT_TABLE, new QueryCriteriaTableObjectByType(objectTypeCode, objectFunctionTypeCode, baseObject.getPrimaryKey()));
        if (tot == null) {
            // The new object is filled in fully before the single commit below writes it.
            tot = (ReposTableObjectTableDataObject) dataAccessManager.createDataObject(DataObjectType.TABLE_OBJECT_TABLE);
            tot.setObjectName(action);
            tot.setOwningTableRowId(baseObject.getPrimaryKey());
            tot.setDescription(action + " for " + baseObject.getPhysicalName());
            tot.setPublicIndicator("1");
            tot.setObjectTypeCode(objectTypeCode);
            tot.setObjectFunctionTypeCode(objectFunctionTypeCode);
            // the ROWID_OBJECT is left unset here.
            dataAccessManager.commit(tot);
        }
    }

    /**
     * Creates a job control entry.
     * Returns the id (PK) for this object.
     */
    public static String writeStartingJobControlEntry(
            ConnectionData connectionData,
            ReposTable affectedTable,
            String objectName,
            String objectTypeCode,
            String objectFunctionTypeCode,
            boolean commitIndicator) throws DataAccessException {
        // Delegates with null group control, group item and table object row ids, for jobs that
        // belong to no job group.
        return writeStartingJobControlEntry(connectionData, affectedTable, objectName, objectTypeCode, objectFunctionTypeCode, null, null, null, commitIndicator);
    }

     /**
     * Creates a job control entry.
     * Returns the id (PK) for this object.
     */
    public static String writeStartingJobControlEntry(
            ConnectionData connectionData,
            ReposTable affectedTable,
            String objectName,
            String objectTypeCode,
            String objectFunctionTypeCode,
            String jobGroupControlRowId,
            String jobGroupItemRowId,
            String rowidTableObject,
            boolean commitIndicator) throws DataAccessException {
        // try-with-resources closes the connection after either the commit or the rollback below.
        try (Connection conn = connectionData.getDatabaseConnection()) {
            try {
                // The same repository feeds Deala and resolves the affected table's name from its
                // primary key.
                MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
                Deala deala = new Deala(conn, repos);
                com.valmeto.mdm.jobcontrol.JobControl jobControl = 
                        new com.valmeto.mdm.jobcontrol.JobControl(
                            deala, 
                            repos, 
                            connectionData.getConnectedUser().getName().toString(),
                            repos.findTableById(affectedTable.getPrimaryKey()).getName(),
                            objectFunctionTypeCode,
                            jobGroupControlRowId,
                            jobGroupItemRowId,
                            rowidTableObject);
                // Flushing deala before conn.commit() makes the commit cover whatever registerJob
                // wrote through deala.
                jobControl.registerJob(deala);
                deala.flush();
                conn.commit();
                // The returned row id is the key that writeCompletedJobControlEntry and
                // cleanupJobControlEntry expect later.
                return jobControl.getRowidJob();
            } catch (Exception e) {
                // Any failure rolls back the whole registration. A failing rollback is attached as
                // suppressed, so the original cause stays the primary one inside the
                // DataAccessException.
                try {
                    conn.rollback();
                } catch (Exception ex) {
                    e.addSuppressed(ex);
                }
                throw new DataAccessException(e, "Error writing job control entry.");
            }
        } catch (SQLException e) {
            // Handles SQLExceptions raised while obtaining or closing the connection.
            throw new DataAccessException(e, "Error writing job control entry.");
        }
    }

    /**
     * Updates job control entry.
     * Takes a pk.
     * Returns nothing.
     */
    public static void writeCompletedJobControlEntry(ConnectionData connectionData, String jobControlId, JobRunStatus jobRunStatus, int returnCode, String message, boolean commitIndicator) throws DataAccessException {
        // Follows the same connection, flush, commit and rollback pattern as
        // writeStartingJobControlEntry.
        try (Connection conn = connectionData.getDatabaseConnection()) {
            try {
                MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
                Deala deala = new Deala(conn, repos);
                // Built from the existing row id instead of the table and user details used when
                // the job was started.
                com.valmeto.mdm.jobcontrol.JobControl jobControl = 
                        new com.valmeto.mdm.jobcontrol.JobControl(deala, jobControlId);
                // The status and message are written through deala; the flush and commit that
                // follow persist them together.
                jobControl.setJobStatus(deala, jobRunStatus, message);
                deala.flush();
                conn.commit();
            } catch (Exception e) {
                try {
                    // Only an SQLException from the rollback is attached here, and the original
                    // exception is still the one wrapped.
                    conn.rollback();
                } catch (SQLException ex) {
                    e.addSuppressed(ex);
                }
                throw new DataAccessException(e, "Error writing completed job control entry.");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e, "Error writing completed job control entry.");
        }
    }

    /**
     * Marks a JOC entry that is still in progress as deleted and removes the corresponding
     * TableObject entry once no job control entries of that type remain.
     * Returns the status message if the job has already completed, otherwise null.
     */
    public static String cleanupJobControlEntry(ConnectionData connectionData, String jobRowId) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // A missing entry returns null, the same result as an in-progress entry that was cleaned
        // up.
        ReposJobControlDataObject jobControlData = dataAccessManager.loadDataObject(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(jobRowId));
        if (jobControlData == null) {
            return null; // job control entry not found
        }

        Integer runStatus = jobControlData.getRunStatus();
        // A null or zero run status counts as still running. Any other value, e.g. 1, takes the
        // else branch and changes nothing.
        if ( (runStatus == null) || (runStatus.intValue() == 0)) { // still in progress, mark for deletion
            jobControlData.markAsDeleted();
            // The deletion is committed before the count below, so the count is taken after this
            // entry has been removed.
            dataAccessManager.commit(jobControlData);

            // Clean Up associated Table Object Type entry
            int jobCount = dataAccessManager.getRowCount(DataObjectType.JOB_CONTROL,
                                                     new QueryCriteriaJobItemtByType(jobControlData.getObjectTypeCode(), jobControlData. getObjectFunctionTypeCode(), jobControlData.getOwningTableRowId()));
            // The table object record is removed only when no job entry shares its type, function
            // type and owning table. With two such jobs, the first cleanup leaves a count of 1 and
            // keeps the record; the second leaves 0 and deletes it.
            if ( jobCount == 0) {
                ReposTableObjectTableDataObject tableObjectTableDataObject = (ReposTableObjectTableDataObject)
                                                                 dataAccessManager.loadDataObject(DataObjectType.TABLE_OBJECT_TABLE,
                                                                                                  new QueryCriteriaTableObjectByType(jobControlData.getObjectTypeCode(), jobControlData. getObjectFunctionTypeCode(), jobControlData.getOwningTableRowId()));
                // The record may never have been created or may already be gone, so a null result
                // is skipped.
                if ( tableObjectTableDataObject != null) {
                    tableObjectTableDataObject.markAsDeleted();
                    dataAccessManager.commit(tableObjectTableDataObject);
                }
            }
            return null;
        } else {  // has already completed
            // A completed job is left as it is, and its stored status message is handed back to
            // the caller.
            return jobControlData.getStatusMessage();
        }
    }

}
