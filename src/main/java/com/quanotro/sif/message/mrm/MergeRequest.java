package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

/**
 * Request to merge a source base object record into a target record.
 */
public class MergeRequest extends QuanotroObjectRequest {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record merged away. */
    private RecordKey sourceRecordKey;

    /** The key of the record that remains. */
    private RecordKey targetRecordKey;

    /** The match rule recorded for the merge. */
    private String matchRule;

    /** The values that the merged record promotes, encoded. */
    private String promoteString;

    /** The id of the task the merge belongs to. */
    private String taskId;

    /** The rowid of the job control entry of the batch that runs the merge. */
    private String jobControlRowId;

    /**
     * Creates an empty instance.
     */
    public MergeRequest() {
    }

    /**
     * Returns the key of the record merged away.
     *
     * @return the key of the record merged away
     */
    public RecordKey getSourceRecordKey() {
        return sourceRecordKey;
    }

    /**
     * Sets the key of the record merged away.
     *
     * @param sourceRecordKey
     *            the key of the record merged away
     */
    public void setSourceRecordKey(RecordKey sourceRecordKey) {
        // Stored by reference with no check; nothing here requires the source to differ from the
        // target.
        this.sourceRecordKey = sourceRecordKey;
    }

    /**
     * Returns the key of the record that remains.
     *
     * @return the key of the record that remains
     */
    public RecordKey getTargetRecordKey() {
        return targetRecordKey;
    }

    /**
     * Sets the key of the record that remains.
     *
     * @param targetRecordKey
     *            the key of the record that remains
     */
    public void setTargetRecordKey(RecordKey targetRecordKey) {
        // Stored by reference with no check; null until set.
        this.targetRecordKey = targetRecordKey;
    }

    /**
     * Returns the match rule recorded for the merge.
     *
     * @return the match rule recorded for the merge
     */
    public String getMatchRule() {
        return matchRule;
    }

    /**
     * Sets the match rule recorded for the merge.
     *
     * @param matchRule
     *            the match rule recorded for the merge
     */
    public void setMatchRule(String matchRule) {
        // Any string, or null, is kept; this class does not check it.
        this.matchRule = matchRule;
    }

    /**
     * Returns the values that the merged record promotes, encoded.
     *
     * @return the values that the merged record promotes, encoded
     */
    public String getPromoteString() {
        return promoteString;
    }

    /**
     * Sets the values that the merged record promotes, encoded.
     *
     * @param promoteString
     *            the values that the merged record promotes, encoded
     */
    public void setPromoteString(String promoteString) {
        // Kept exactly as given; this class neither encodes nor decodes it.
        this.promoteString = promoteString;
    }

    /**
     * Returns the id of the task the merge belongs to.
     *
     * @return the id of the task the merge belongs to
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the id of the task the merge belongs to.
     *
     * @param taskId
     *            the id of the task the merge belongs to
     */
    public void setTaskId(String taskId) {
        // Null until set; no check is made.
        this.taskId = taskId;
    }

    /**
     * Returns the rowid of the job control entry of the batch that runs the merge.
     *
     * @return the rowid of the job control entry of the batch that runs the merge
     */
    public String getJobControlRowId() {
        return jobControlRowId;
    }

    /**
     * Sets the rowid of the job control entry of the batch that runs the merge.
     *
     * @param jobControlRowId
     *            the rowid of the job control entry of the batch that runs the merge
     */
    public void setJobControlRowId(String jobControlRowId) {
        // Null until set; no check is made.
        this.jobControlRowId = jobControlRowId;
    }
}
