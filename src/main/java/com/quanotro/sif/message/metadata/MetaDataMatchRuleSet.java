package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a match rule set.
 */
public class MetaDataMatchRuleSet extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Default rule set flag. */
    private boolean defaultRuleSet;

    /** Rules of the set ({@link MetaDataMatchRule}). */
    private List matchRules = new ArrayList();

    /**
     * Creates an empty match rule set metadata.
     */
    public MetaDataMatchRuleSet() {
    }

    /**
     * Returns the default rule set flag.
     *
     * @return the default rule set flag
     */
    public boolean isDefaultRuleSet() {
        // The field is a primitive, so the flag reads false until it is set. Nothing here stops
        // several sets from being flagged as the default.
        return defaultRuleSet;
    }

    /**
     * Sets the default rule set flag.
     *
     * @param defaultRuleSet the default rule set flag
     */
    public void setDefaultRuleSet(boolean defaultRuleSet) {
        this.defaultRuleSet = defaultRuleSet;
    }

    /**
     * Returns the rules of the set ({@link MetaDataMatchRule}).
     *
     * @return the rules of the set ({@link MetaDataMatchRule})
     */
    public List getMatchRules() {
        // The list is raw, so nothing checks that its elements are MetaDataMatchRule, and each
        // must be cast. This is the live list, not a copy.
        return matchRules;
    }

    /**
     * Sets the rules of the set ({@link MetaDataMatchRule}).
     *
     * @param matchRules the rules of the set ({@link MetaDataMatchRule})
     */
    public void setMatchRules(List matchRules) {
        // Keeps the given list itself. After null is passed, getMatchRules returns null.
        this.matchRules = matchRules;
    }
}
