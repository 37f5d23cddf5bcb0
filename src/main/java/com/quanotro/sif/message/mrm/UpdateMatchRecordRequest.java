package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * Request to add or update the match of two base object records.
 */
public class UpdateMatchRecordRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed so serialized requests stay readable.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The key of the record it matches. */
    private RecordKey matchedRecordKey;

    /** The UID of the match rule of the match. */
    private String matchRuleUid;

    /** Whether the match is merged automatically. */
    private boolean automerge;

    /** Whether the match also holds the other way round. */
    private boolean matchReverse;

    /** The id of the task the match belongs to. */
    private String taskId;

    /**
     * Creates an empty instance.
     */
    public UpdateMatchRecordRequest() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Also serves RecordKeyProvider; only this key, not matchedRecordKey, is exposed through
        // it.
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the key of the record it matches.
     *
     * @return the key of the record it matches
     */
    public RecordKey getMatchedRecordKey() {
        // Null until set, like every field of this request; the class does no validation of its
        // own.
        return matchedRecordKey;
    }

    /**
     * Sets the key of the record it matches.
     *
     * @param matchedRecordKey
     *            the key of the record it matches
     */
    public void setMatchedRecordKey(RecordKey matchedRecordKey) {
        // No check here that the two keys are set or differ.
        this.matchedRecordKey = matchedRecordKey;
    }

    /**
     * Returns the UID of the match rule of the match.
     *
     * @return the UID of the match rule of the match
     */
    public String getMatchRuleUid() {
        return matchRuleUid;
    }

    /**
     * Sets the UID of the match rule of the match.
     *
     * @param matchRuleUid
     *            the UID of the match rule of the match
     */
    public void setMatchRuleUid(String matchRuleUid) {
        // Stored as given; the UID is not checked here.
        this.matchRuleUid = matchRuleUid;
    }

    /**
     * Returns whether the match is merged automatically.
     *
     * @return whether the match is merged automatically
     */
    public boolean isAutomerge() {
        // Defaults to false, so a match is not merged automatically unless set.
        return automerge;
    }

    /**
     * Sets whether the match is merged automatically.
     *
     * @param automerge
     *            whether the match is merged automatically
     */
    public void setAutomerge(boolean automerge) {
        this.automerge = automerge;
    }

    /**
     * Returns whether the match also holds the other way round.
     *
     * @return whether the match also holds the other way round
     */
    public boolean isMatchReverse() {
        // Defaults to false: unless set, the match holds only from recordKey to matchedRecordKey.
        return matchReverse;
    }

    /**
     * Sets whether the match also holds the other way round.
     *
     * @param matchReverse
     *            whether the match also holds the other way round
     */
    public void setMatchReverse(boolean matchReverse) {
        this.matchReverse = matchReverse;
    }

    /**
     * Returns the id of the task the match belongs to.
     *
     * @return the id of the task the match belongs to
     */
    public String getTaskId() {
        // Null until set; nothing here requires it.
        return taskId;
    }

    /**
     * Sets the id of the task the match belongs to.
     *
     * @param taskId
     *            the id of the task the match belongs to
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
