package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * Metadata of a match rule.
 */
public class MetaDataMatchRule extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Uid of the match rule set. */
    private String matchRuleSetUid;

    /** Uid of the base object matched. */
    private String matchForTableUid;

    /** Automerge flag. */
    private boolean autoMerge;

    /** Exact match indicator. */
    private Boolean exactMatch;

    /** Rowid of the exact match package. */
    private String exactRuleUidMatchPackage;

    /** Match level. */
    private String matchLevel;

    /** Match purpose. */
    private String matchPurpose;

    /** Match options. */
    private String matchOptions;

    /** Rule number. */
    private Integer ruleNumber;

    /** Uids of the match columns. */
    private ArrayList<String> matchColumnUids = new ArrayList<String>();

    /**
     * Creates an empty match rule metadata.
     */
    public MetaDataMatchRule() {
    }

    /**
     * Returns the uid of the match rule set.
     *
     * @return the uid of the match rule set
     */
    public String getMatchRuleSetUid() {
        return matchRuleSetUid;
    }

    /**
     * Sets the uid of the match rule set.
     *
     * @param matchRuleSetUid the uid of the match rule set
     */
    public void setMatchRuleSetUid(String matchRuleSetUid) {
        this.matchRuleSetUid = matchRuleSetUid;
    }

    /**
     * Returns the uid of the base object matched.
     *
     * @return the uid of the base object matched
     */
    public String getMatchForTableUid() {
        return matchForTableUid;
    }

    /**
     * Sets the uid of the base object matched.
     *
     * @param matchForTableUid the uid of the base object matched
     */
    public void setMatchForTableUid(String matchForTableUid) {
        this.matchForTableUid = matchForTableUid;
    }

    /**
     * Returns the automerge flag.
     *
     * @return the automerge flag
     */
    public boolean isAutoMerge() {
        // The field is a primitive, so the flag reads false until it is set, unlike exactMatch,
        // which can be null.
        return autoMerge;
    }

    /**
     * Sets the automerge flag.
     *
     * @param autoMerge the automerge flag
     */
    public void setAutoMerge(boolean autoMerge) {
        this.autoMerge = autoMerge;
    }

    /**
     * Returns the exact match indicator.
     *
     * @return the exact match indicator
     */
    public Boolean getExactMatch() {
        // Returns null when the indicator was never set, which is distinct from false. Unboxing
        // that null to boolean throws NullPointerException.
        return exactMatch;
    }

    /**
     * Sets the exact match indicator.
     *
     * @param exactMatch the exact match indicator
     */
    public void setExactMatch(Boolean exactMatch) {
        // Accepts null, which leaves the indicator unset.
        this.exactMatch = exactMatch;
    }

    /**
     * Returns the rowid of the exact match package.
     *
     * @return the rowid of the exact match package
     */
    public String getExactRuleUidMatchPackage() {
        return exactRuleUidMatchPackage;
    }

    /**
     * Sets the rowid of the exact match package.
     *
     * @param exactRuleUidMatchPackage the rowid of the exact match package
     */
    public void setExactRuleUidMatchPackage(String exactRuleUidMatchPackage) {
        this.exactRuleUidMatchPackage = exactRuleUidMatchPackage;
    }

    /**
     * Returns the match level.
     *
     * @return the match level
     */
    public String getMatchLevel() {
        // The level is held as free text, and nothing here limits it to a set of values.
        return matchLevel;
    }

    /**
     * Sets the match level.
     *
     * @param matchLevel the match level
     */
    public void setMatchLevel(String matchLevel) {
        this.matchLevel = matchLevel;
    }

    /**
     * Returns the match purpose.
     *
     * @return the match purpose
     */
    public String getMatchPurpose() {
        // The purpose is held as free text, and nothing here checks it.
        return matchPurpose;
    }

    /**
     * Sets the match purpose.
     *
     * @param matchPurpose the match purpose
     */
    public void setMatchPurpose(String matchPurpose) {
        this.matchPurpose = matchPurpose;
    }

    /**
     * Returns the match options.
     *
     * @return the match options
     */
    public String getMatchOptions() {
        return matchOptions;
    }

    /**
     * Sets the match options.
     *
     * @param matchOptions the match options
     */
    public void setMatchOptions(String matchOptions) {
        this.matchOptions = matchOptions;
    }

    /**
     * Returns the rule number.
     *
     * @return the rule number
     */
    public Integer getRuleNumber() {
        // Returns null until set. Unboxing it to int, for example in arithmetic or comparison,
        // then throws NullPointerException.
        return ruleNumber;
    }

    /**
     * Sets the rule number.
     *
     * @param ruleNumber the rule number
     */
    public void setRuleNumber(Integer ruleNumber) {
        this.ruleNumber = ruleNumber;
    }

    /**
     * Returns the uids of the match columns.
     *
     * @return the uids of the match columns
     */
    public ArrayList<String> getMatchColumnUids() {
        // The list is typed as ArrayList rather than List. This returns the live list, not a copy.
        return matchColumnUids;
    }

    /**
     * Sets the uids of the match columns.
     *
     * @param matchColumnUids the uids of the match columns
     */
    public void setMatchColumnUids(ArrayList<String> matchColumnUids) {
        // Only an ArrayList is accepted, and it is kept as given. After null is passed,
        // addMatchColumn throws NullPointerException.
        this.matchColumnUids = matchColumnUids;
    }

    /**
     * Adds a match column uid to the uids of the match columns.
     *
     * @param value the match column uid to add
     */
    public void addMatchColumn(String value) {
        // Appends a uid, not a column object. Duplicates are kept in the order they were added.
        matchColumnUids.add(value);
    }
}
