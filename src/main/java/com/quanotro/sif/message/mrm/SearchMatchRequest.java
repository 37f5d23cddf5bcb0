package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.MatchType;
import com.quanotro.sif.message.Record;

import java.util.ArrayList;

/**
 * Request to search the records of an object that match given records, by a match rule set.
 */
public class SearchMatchRequest extends SearchRequestBase {

    /**
     * Match input can be given three ways: whole records, column fields with values, and column
     * UIDs. Nothing here requires or forbids using more than one.
     */
    private static final long serialVersionUID = 1L;

    /** The records to match. */
    private ArrayList<Record> recordsToMatch = new ArrayList<Record>();

    /** The match columns with the values to match. */
    private ArrayList<Field> matchColumnFields = new ArrayList<Field>();

    /** The UIDs of the match columns to match on. */
    private ArrayList<String> matchColumnUids = new ArrayList<String>();

    /** The UID of the match rule set. */
    private String matchRuleSetUid;

    /** The kind of match rules applied. */
    private MatchType matchType;

    /** Whether pending records are matched too. */
    private boolean includePending;

    /**
     * Creates an empty instance.
     */
    public SearchMatchRequest() {
    }

    /**
     * Returns the records to match.
     *
     * @return the records to match
     */
    public ArrayList<Record> getRecordsToMatch() {
        // Returns the live list, not a copy. It starts empty on a fresh instance.
        return recordsToMatch;
    }

    /**
     * Sets the records to match.
     *
     * @param recordsToMatch
     *            the records to match
     */
    public void setRecordsToMatch(ArrayList<Record> recordsToMatch) {
        this.recordsToMatch = recordsToMatch;
    }

    /**
     * Returns the match columns with the values to match.
     *
     * @return the match columns with the values to match
     */
    public ArrayList<Field> getMatchColumnFields() {
        return matchColumnFields;
    }

    /**
     * Sets the match columns with the values to match.
     *
     * @param matchColumnFields
     *            the match columns with the values to match
     */
    public void setMatchColumnFields(ArrayList<Field> matchColumnFields) {
        // Stored by reference, so later changes the caller makes to the list show up here.
        this.matchColumnFields = matchColumnFields;
    }

    /**
     * Returns the UIDs of the match columns to match on.
     *
     * @return the UIDs of the match columns to match on
     */
    public ArrayList<String> getMatchColumnUids() {
        return matchColumnUids;
    }

    /**
     * Sets the UIDs of the match columns to match on.
     *
     * @param matchColumnUids
     *            the UIDs of the match columns to match on
     */
    public void setMatchColumnUids(ArrayList<String> matchColumnUids) {
        // Stored by reference. After null is set, addMatchColumnUid throws NullPointerException.
        this.matchColumnUids = matchColumnUids;
    }

    /**
     * Adds the UID of a match column to match on.
     *
     * @param matchColumnUid
     *            the match column UID
     */
    public void addMatchColumnUid(String matchColumnUid) {
        // Appends to the current list, so it adds to any list passed to setMatchColumnUids.
        // Duplicates are kept.
        matchColumnUids.add(matchColumnUid);
    }

    /**
     * Returns the UID of the match rule set.
     *
     * @return the UID of the match rule set
     */
    public String getMatchRuleSetUid() {
        return matchRuleSetUid;
    }

    /**
     * Sets the UID of the match rule set.
     *
     * @param matchRuleSetUid
     *            the UID of the match rule set
     */
    public void setMatchRuleSetUid(String matchRuleSetUid) {
        // The value is stored as given, with no check on what it names.
        this.matchRuleSetUid = matchRuleSetUid;
    }

    /**
     * Returns the kind of match rules applied.
     *
     * @return the kind of match rules applied
     */
    public MatchType getMatchType() {
        return matchType;
    }

    /**
     * Sets the kind of match rules applied.
     *
     * @param matchType
     *            the kind of match rules applied
     */
    public void setMatchType(MatchType matchType) {
        // Null on a fresh instance; no default kind is set here.
        this.matchType = matchType;
    }

    /**
     * Returns whether pending records are matched too.
     *
     * @return whether pending records are matched too
     */
    public boolean isIncludePending() {
        return includePending;
    }

    /**
     * Sets whether pending records are matched too.
     *
     * @param includePending
     *            whether pending records are matched too
     */
    public void setIncludePending(boolean includePending) {
        // False on a fresh instance, so pending records are left out unless this is set.
        this.includePending = includePending;
    }
}
