/*
 * Holds a query template: a business entity, a match rule set, a type that defaults to "extended",
 * and two lists of field metadata, the search fields and the match columns. The derived getters
 * scan these lists and return names in a HashSet, so duplicate names collapse and list order is
 * lost. A null list gives an empty set, not an error.
 */
package com.valmeto.mdm.searchquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SearchQueryMetadata {

    private String businessEntity;
    private String matchRuleSet;

    private String type = "extended";

    private List<SearchFieldMetadata> searchFields = new ArrayList<>();
    private List<SearchFieldMetadata> matchColumns = new ArrayList<>();

    public SearchQueryMetadata() {
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getSearchFields.
     * matchColumns and type keep their initial values.
     */
    public SearchQueryMetadata(String businessEntity, String matchRuleSet, List<SearchFieldMetadata> searchFields) {
        this.businessEntity = businessEntity;
        this.matchRuleSet = matchRuleSet;
        this.searchFields = searchFields;
    }

    public String getMatchRuleSet() {
        return matchRuleSet;
    }

    public void setMatchRuleSet(String matchRuleSet) {
        this.matchRuleSet = matchRuleSet;
    }

    public List<SearchFieldMetadata> getSearchFields() {
        return searchFields;
    }

    public void setSearchFields(List<SearchFieldMetadata> searchFields) {
        this.searchFields = searchFields;
    }

    public String getBusinessEntity() {
        return businessEntity;
    }

    public void setBusinessEntity(String businessEntity) {
        this.businessEntity = businessEntity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Mandatory columns, i.e. Metadata with mandatory=true
     */
    public Collection<String> getMandatoryFieldNames() {
        // A name carried by two mandatory fields appears once. A null searchFields list returns an
        // empty set.
        Collection<String> names = new HashSet<>();
        if (searchFields != null) {
            for (SearchFieldMetadata metadataSearchField : searchFields) {
                if (metadataSearchField.isMandatory()) {
                    names.add(metadataSearchField.getName());
                }
            }
        }
        return names;
    }

    /**
     * Mandatory columns, i.e. Metadata with mandatory=true
     */
    public Collection<String> getMandatoryMatchColumns() {
        // Same scan as getMandatoryFieldNames, but over matchColumns instead of searchFields.
        Collection<String> names = new HashSet<>();
        if (matchColumns != null) {
            for (SearchFieldMetadata metadataSearchField : matchColumns) {
                if (metadataSearchField.isMandatory()) {
                    names.add(metadataSearchField.getName());
                }
            }
        }
        return names;
    }

    /**
     * Takes every search field whatever its mandatory flag. SearchQueryValidator uses this set as
     * the matchable names for extended write queries.
     */
    public Collection<String> getAllFieldNames() {
        Collection<String> names = new HashSet<>();
        if (searchFields != null) {
            for (SearchFieldMetadata metadataSearchField : searchFields) {
                names.add(metadataSearchField.getName());
            }
        }
        return names;
    }
}
