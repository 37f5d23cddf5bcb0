package com.torsanor.cmx.server.async;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

import org.apache.log4j.Logger;

/**
 * A manual merge run by {@link AsyncProcessManager}: merges the unmerged record of a merge info
 * into its matched record, under the job control entry the manager wrote for the base object.
 */
public class MergeAsyncProcess implements AsyncProcess
{
    private static final Logger LOG = Logger.getLogger(MergeAsyncProcess.class);

    private final MergeInfo mergeInfo;

    /**
     * @param mergeInfo the records and cells to merge
     */
    public MergeAsyncProcess(MergeInfo mergeInfo)
    {
        this.mergeInfo = mergeInfo;
    }

    /**
     * The job name of a manual merge.
     */
    public String getProcessName()
    {
        return JobControl.MANUAL_MERGE_ACTION;
    }

    /**
     * The job function type of a merge.
     */
    public String getProcessTypeCode()
    {
        return JobControl.MERGE_OBJECT_FUNCTION_TYPE;
    }

    /**
     * Merges the records; the job control entry of the token is handed to the merge.
     */
    public void execute(OrsAccessEjb ejb, ConnectionData connectionData, AsyncProcessToken token) throws AsyncProcessException
    {
        LOG.debug("Merging " + mergeInfo.getUnmergedRecordRowId() + " into " + mergeInfo.getMatchedRecordRowId());
        try {
            // Only Exception is caught and wrapped; an Error passes out of execute unwrapped.
            Merge.mergeData(connectionData, mergeInfo, token.getJobRowId());
        }
        catch (Exception e) {
            // The message names both rowids, and the original exception is kept as the cause.
            throw new AsyncProcessException(e, "Merge of " + mergeInfo.getUnmergedRecordRowId() + " into "
                    + mergeInfo.getMatchedRecordRowId() + " failed", LOG);
        }
    }

    /**
     * The base object of the merged records.
     */
    public ReposTable getAffectedTable()
    {
        // The base object comes from the parent table of the merge info's package, not from the
        // records, so getPackage must not be null here.
        return mergeInfo.getPackage().getParentTable();
    }
}
