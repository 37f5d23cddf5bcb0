package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A record that a task is about.
 */
public class TaskRecord implements Serializable {

    /**
     * Changing this value makes records serialized with the old value fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** The UID of the object the record belongs to. */
    private String quanotroObjectUid;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The UID of the match rule that matched the record, for merge tasks. */
    private String matchRuleUid;

    /**
     * Creates an empty instance.
     */
    public TaskRecord() {
    }

    /**
     * Returns the UID of the object the record belongs to.
     *
     * @return the UID of the object the record belongs to
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * Sets the UID of the object the record belongs to.
     *
     * @param quanotroObjectUid
     *            the UID of the object the record belongs to
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Returns the stored key object itself, so changes made to it by the caller affect this
        // record.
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
     * Returns the UID of the match rule that matched the record, for merge tasks.
     *
     * @return the UID of the match rule that matched the record, for merge tasks
     */
    public String getMatchRuleUid() {
        return matchRuleUid;
    }

    /**
     * Sets the UID of the match rule that matched the record, for merge tasks.
     *
     * @param matchRuleUid
     *            the UID of the match rule that matched the record, for merge tasks
     */
    public void setMatchRuleUid(String matchRuleUid) {
        // Nothing here ties the rule to the task type; the value is kept for any record, null
        // included.
        this.matchRuleUid = matchRuleUid;
    }
}
