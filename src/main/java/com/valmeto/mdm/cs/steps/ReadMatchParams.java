/*
 * Holds the inputs to ReadMatch.read: the entity key, an optional pager, record states, a
 * match-rule filter and the requested facet name. The overloads that take SDO lists turn them into
 * sets, so duplicates collapse and order is lost.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.MatchRuleList;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.sdo.cs.base.RecordStateList;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReadMatchParams {

    private BusinessEntityKey businessEntityKey;
    private Pager pager;
    private Collection<HubStateIndicator> recordStates;
    private Set<String> matchRuleFilter;
    private String facets;

    public String getFacets() {
        return facets;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public BusinessEntityKey getBusinessEntityKey() {
        return businessEntityKey;
    }

    public void setBusinessEntityKey(BusinessEntityKey businessEntityKey) {
        this.businessEntityKey = businessEntityKey;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public Collection<HubStateIndicator> getRecordStates() {
        return recordStates;
    }

    public void setRecordStates(Collection<HubStateIndicator> recordStates) {
        this.recordStates = recordStates;
    }

    public Set<String> getMatchRuleFilter() {
        return matchRuleFilter;
    }

    public void setMatchRuleFilter(Set<String> matchRuleFilter) {
        this.matchRuleFilter = matchRuleFilter;
    }

    /**
     * A null or empty list becomes the set {ACTIVE}. Each string must be a HubStateIndicator
     * constant name, or valueOf throws IllegalArgumentException. A list that repeats one name
     * gives a one-element set.
     */
    public void setRecordStates(RecordStateList recordStateList) {
        Set<HubStateIndicator> set = Stream.of(recordStateList).filter(Objects::nonNull)
                .map(RecordStateList::getRecordState)
                .map(l -> (java.util.List<String>) l)
                .flatMap(Collection::stream)
                .map(HubStateIndicator::valueOf)
                .collect(Collectors.toSet());

        if(set.isEmpty()) {
            set.add(HubStateIndicator.ACTIVE);
        }
        this.recordStates = set;
    }

    /**
     * A null list yields an empty set rather than null, unlike the Set-typed setter, which stores
     * whatever it is given.
     */
    public void setMatchRuleFilter(MatchRuleList filter) {
        this.matchRuleFilter = Stream.of(filter).filter(Objects::nonNull)
                .map(MatchRuleList::getMatchRule)
                .map(l -> (java.util.List<String>) l)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    /**
     * The comparison is exact and case-sensitive, so a null facets value or any other name yields
     * false.
     */
    public boolean isMatchRuleFacetRequested() throws StepException {
        return ReadMatch.MATCH_RULE.equals(this.facets);
    }

}
