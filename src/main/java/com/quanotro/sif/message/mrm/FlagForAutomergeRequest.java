package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

/**
 * Request to flag a pair of matched records of a base object for automerge.
 */
public class FlagForAutomergeRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** Key of the unmerged record. */
    private RecordKey unmergedRecordKey;

    /** Key of the record it matched. */
    private RecordKey matchedRecordKey;

    /** UID of the match rule that matched the records. */
    private String matchRuleUid;

    /**
     * Creates an empty instance.
     */
    public FlagForAutomergeRequest() {
    }

    /**
     * Returns the key of the unmerged record.
     *
     * @return the key of the unmerged record
     */
    public RecordKey getUnmergedRecordKey() {
        return unmergedRecordKey;
    }

    /**
     * Sets the key of the unmerged record.
     *
     * @param unmergedRecordKey the key of the unmerged record
     */
    public void setUnmergedRecordKey(RecordKey unmergedRecordKey) {
        // Keeps the caller's RecordKey object itself. Nothing is copied or checked for null.
        this.unmergedRecordKey = unmergedRecordKey;
    }

    /**
     * Returns the key of the record it matched.
     *
     * @return the key of the record it matched
     */
    public RecordKey getMatchedRecordKey() {
        return matchedRecordKey;
    }

    /**
     * Sets the key of the record it matched.
     *
     * @param matchedRecordKey the key of the record it matched
     */
    public void setMatchedRecordKey(RecordKey matchedRecordKey) {
        // Not compared with unmergedRecordKey, so both keys may name the same record.
        this.matchedRecordKey = matchedRecordKey;
    }

    /**
     * Returns the UID of the match rule that matched the records.
     *
     * @return the UID of the match rule that matched the records
     */
    public String getMatchRuleUid() {
        return matchRuleUid;
    }

    /**
     * Sets the UID of the match rule that matched the records.
     *
     * @param matchRuleUid the UID of the match rule that matched the records
     */
    public void setMatchRuleUid(String matchRuleUid) {
        // Stored as given, with no check that a rule with this UID exists.
        this.matchRuleUid = matchRuleUid;
    }
}
