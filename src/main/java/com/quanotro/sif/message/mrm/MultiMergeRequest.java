package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;

/**
 * Request to merge several base object records into one, optionally overriding its values.
 */
public class MultiMergeRequest extends QuanotroObjectRequest {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records to merge; the first is the target. */
    private ArrayList<RecordKey> recordKeyList = new ArrayList<RecordKey>();

    /** The values that override those of the merged record. */
    private Record record;

    /** The UID of the match rule recorded for the merge. */
    private String matchRuleUid;

    /** The id of the task the merge belongs to. */
    private String taskId;

    /**
     * Creates an empty instance.
     */
    public MultiMergeRequest() {
    }

    /**
     * Returns the keys of the records to merge; the first is the target.
     *
     * @return the keys of the records to merge; the first is the target
     */
    public ArrayList<RecordKey> getRecordKeyList() {
        // Returns the list itself, not a copy; the order of additions decides which key comes
        // first and so which is the target.
        return recordKeyList;
    }

    /**
     * Sets the keys of the records to merge; the first is the target.
     *
     * @param recordKeyList
     *            the keys of the records to merge; the first is the target
     */
    public void setRecordKeyList(ArrayList<RecordKey> recordKeyList) {
        // Stores the reference given; null replaces the empty default list and the getter then
        // returns null.
        this.recordKeyList = recordKeyList;
    }

    /**
     * Returns the values that override those of the merged record.
     *
     * @return the values that override those of the merged record
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the values that override those of the merged record.
     *
     * @param record
     *            the values that override those of the merged record
     */
    public void setRecord(Record record) {
        // Stored by reference, not copied; later changes to that record show through here.
        this.record = record;
    }

    /**
     * Returns the UID of the match rule recorded for the merge.
     *
     * @return the UID of the match rule recorded for the merge
     */
    public String getMatchRuleUid() {
        return matchRuleUid;
    }

    /**
     * Sets the UID of the match rule recorded for the merge.
     *
     * @param matchRuleUid
     *            the UID of the match rule recorded for the merge
     */
    public void setMatchRuleUid(String matchRuleUid) {
        this.matchRuleUid = matchRuleUid;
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
        this.taskId = taskId;
    }
}
