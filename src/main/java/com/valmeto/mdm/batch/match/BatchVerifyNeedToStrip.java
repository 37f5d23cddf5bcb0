package com.valmeto.mdm.batch.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Implements Batch Verify Need To Strip job by delegating it to the cleanse
 * match server.
 */
public class BatchVerifyNeedToStrip
{

    /**
     * Fields are package-visible and only set in the constructor.
     */
    ConnectionData m_connectionData;

    String m_boName;

    String m_rowidTable;

    String m_user;

    private ReposCleanseMatchServer reposCleanseMatchServer;

    String m_jobControlId;

    /**
     * Starts at zero so the count reads 0 when the server returns no count or execute never runs.
     */
    Long m_numberOfRecordsProcessed = 0L;

    /**
     * Constructor. <br />
     * 
     * @param connectionData connection data
     * @param boTable Base object table
     * @param cleanseMatchServer CleanseMatch Server info object
     * @param user User
     * @param jobControlId Batch job id
     */
    public BatchVerifyNeedToStrip(
        ConnectionData connectionData, MrmTable boTable,
        ReposCleanseMatchServer cleanseMatchServer, String user,
        String jobControlId)
    {
        this.m_connectionData = connectionData;
        // Name and rowid are read eagerly, so a null boTable fails here rather than in execute.
        this.m_boName = boTable.getName();
        this.m_rowidTable = boTable.getRowid();
        this.m_user = user;
        this.m_jobControlId = jobControlId;
        this.reposCleanseMatchServer = cleanseMatchServer;
    }

    /**
     * Method to implement Batch Verify Need To Strip job.
     * 
     * @throws Exception
     */
    public void execute()
        throws Exception
    {
        // The same URL is both the client target and an argument passed to the server call.
        String cleanseUrl = reposCleanseMatchServer.getServerUrl();
        InteractCleanseClient interactCleanse = new InteractCleanseClient(
            cleanseUrl);
        Long strippedRecordCount = interactCleanse.executeVerifyNeedToStrip(
            m_connectionData, m_boName, m_rowidTable, m_user, cleanseUrl,
            reposCleanseMatchServer.getServerNodeCount(), m_jobControlId);
        // A null count from the server leaves the previous value, not zero, in place.
        if (strippedRecordCount != null)
        {
            m_numberOfRecordsProcessed = strippedRecordCount;
        }
    }

    /**
     * Return the number of records processed. <br />
     * 
     * @return The number of records processed by this job
     */
    public Long getRecordProcessedCount()
    {
        return m_numberOfRecordsProcessed;
    }
}
