/*
 * Holds the inputs of a match request: fuzzy filters, an optional match rule set name, match
 * column names and the match type name as a string, which MatchCOHelper reads and converts.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.FuzzyFilterList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

public class MatchCOParams extends AbstractListCOParams {


    private FuzzyFilterList fuzzyFilterList;

    private String matchRuleSet;

    private Collection<String> matchColumns;

    /**
     * Kept as text; MatchCOHelper turns it into a MatchType with valueOf.
     */
    private String matchType;

    public FuzzyFilterList getFuzzyFilterList() {
        return fuzzyFilterList;
    }

    public void setFuzzyFilterList(FuzzyFilterList fuzzyFilterList) {
        this.fuzzyFilterList = fuzzyFilterList;
    }

    public String getMatchRuleSet() {
        return matchRuleSet;
    }

    public void setMatchRuleSet(String matchRuleSet) {
        this.matchRuleSet = matchRuleSet;
    }

    public Collection<String> getMatchColumns() {
        return matchColumns;
    }

    public void setMatchColumns(Collection<String> matchColumns) {
        this.matchColumns = matchColumns;
    }

    /**
     * Splits a comma list without trimming, so "A, B" yields "A" and " B"; a null list leaves an
     * empty list rather than null.
     */
    public void setMatchColumns(String list) {
        matchColumns = new ArrayList<>();
        Optional.ofNullable(list)
                .map(s -> s.split(","))
                .map(Arrays::asList)
                .ifPresent(matchColumns::addAll);

    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }
}
