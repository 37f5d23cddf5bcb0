package com.torsanor.cmx.server.datalayer.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobGroupControlRowId;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.valmeto.mdm.batch.registerbatch.RegisterStartJobGroup;
import com.valmeto.mdm.batch.registerbatch.UpdateJobGroupStatus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a transaction level class for managing job group control entries.
 *
 */
public class JobGroupControl {

    /**
     * Starts a job group run for the given group and returns the value produced by
     * RegisterStartJobGroup, passing the caller's parameters through unchanged.
     */
    public static String writeStartingJobGroupControlEntry(
            ConnectionData connectionData,
            ReposJobGroupDataObject jobGroup,
            boolean commitIndicator,
            Map<String, String> parameters) {
        
        RegisterStartJobGroup startJobGroup = new RegisterStartJobGroup(connectionData, 
                jobGroup.getRowid(), 
                null,
                commitIndicator,
                parameters);
        return startJobGroup.executeStartJobGroup();
    }
    
    /**
     * Updates job group control entry from the given data object.
     * The status message is truncated to 1024 characters.
     * Returns nothing.
     */
    public static void writeCompletedJobGroupControlEntry(ConnectionData connectionData, ReposJobGroupControlDataObject jobGroupControlData, boolean commitIndicator) throws DataAccessException {
        String message = jobGroupControlData.getStatusMessage();
        // Caps the message at 1024 characters; a null message is passed on as null.
        if ( (message != null) && (message.length() > 1024)) {
            // For example, a 1500-character message keeps only its first 1024 characters.
            message = message.substring(0, 1024);
        }
        UpdateJobGroupStatus statusUpdater = new UpdateJobGroupStatus(connectionData, 
                jobGroupControlData.getRowid(), 
                jobGroupControlData.getRunStatus(),
                message);
        statusUpdater.executeSetJobStatus();
    }
    
    /**
     * Marks a JGC entry that is still in progress as deleted and cleans up its job control entries.
     * Returns the status message if the group has already completed, otherwise null.
     */
    public static String cleanupJobGroupControlEntry(ConnectionData connectionData, String jobGroupControlRowId) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        ReposJobGroupControlDataObject jobGroupControlData =
                                                             dataAccessManager.loadDataObject(DataObjectType.JOB_GROUP_CONTROL, new QueryCriteriaJobItem(jobGroupControlRowId));
        if (jobGroupControlData == null) {
            return null; // job group control entry not found
        }

        Integer runStatus = jobGroupControlData.getRunStatus();
        // A null or zero run status means the group is still running and may be cleaned up; any
        // other value means it has completed.
        if ( (runStatus == null) || (runStatus.intValue() == 0)) { // still in progress, mark for deletion
            jobGroupControlData.markAsDeleted();
            // The group row is committed as deleted before its member jobs are processed, so it
            // stays deleted even if a later job cleanup throws.
            dataAccessManager.commit(jobGroupControlData);

            // Cleanup associated job control entries
            List jobControlObjectList = dataAccessManager.loadDataObjects(DataObjectType.JOB_CONTROL,
                                                     new QueryCriteriaJobGroupControlRowId(jobGroupControlData.getRowid()));
            Iterator iter = jobControlObjectList.iterator();
            while (iter.hasNext()) {
                ReposJobControlDataObject jobControlObject = (ReposJobControlDataObject) iter.next();
                // Each member job goes through the single-job cleanup, which also removes the
                // table object entry once no jobs of that type remain; members that already
                // finished are left alone.
                JobControl.cleanupJobControlEntry(connectionData, jobControlObject.getRowId());
            }
            return null;
        } else {
            // A completed group and its jobs are left untouched; only the status message is
            // returned.
            return jobGroupControlData.getStatusMessage(); // has already completed
        }
    }
}
