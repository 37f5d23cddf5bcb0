package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;

/**
 * Request to link base object records into one group, given by the key of the group record.
 */
public class LinkRequest extends QuanotroObjectRequest {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records to link. */
    private ArrayList<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /** The key of the record that stands for the group. */
    private RecordKey groupRecordKey;

    /** The UID of the match rule recorded for the link. */
    private String matchRuleUid;

    /**
     * Creates an empty instance.
     */
    public LinkRequest() {
    }

    /**
     * Returns the keys of the records to link.
     *
     * @return the keys of the records to link
     */
    public ArrayList<RecordKey> getRecordKeys() {
        // Returns the live list, so keys added here are part of the request.
        return recordKeys;
    }

    /**
     * Sets the keys of the records to link.
     *
     * @param recordKeys
     *            the keys of the records to link
     */
    public void setRecordKeys(ArrayList<RecordKey> recordKeys) {
        // Stores the reference. Null replaces the empty default list.
        this.recordKeys = recordKeys;
    }

    /**
     * Returns the key of the record that stands for the group.
     *
     * @return the key of the record that stands for the group
     */
    public RecordKey getGroupRecordKey() {
        return groupRecordKey;
    }

    /**
     * Sets the key of the record that stands for the group.
     *
     * @param groupRecordKey
     *            the key of the record that stands for the group
     */
    public void setGroupRecordKey(RecordKey groupRecordKey) {
        // Set independently of recordKeys. Nothing here checks whether this key is also in that
        // list.
        this.groupRecordKey = groupRecordKey;
    }

    /**
     * Returns the UID of the match rule recorded for the link.
     *
     * @return the UID of the match rule recorded for the link
     */
    public String getMatchRuleUid() {
        return matchRuleUid;
    }

    /**
     * Sets the UID of the match rule recorded for the link.
     *
     * @param matchRuleUid
     *            the UID of the match rule recorded for the link
     */
    public void setMatchRuleUid(String matchRuleUid) {
        // Stored as given. Nothing here checks that the UID names a match rule.
        this.matchRuleUid = matchRuleUid;
    }
}
