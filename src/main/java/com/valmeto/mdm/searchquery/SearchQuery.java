package com.valmeto.mdm.searchquery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved search on a business entity, stored as JSON in the query text of a query of a business
 * entity search query group: its name and owner, whether it is public, the business entity, the
 * match rule set it matches with (or "NONE"), its type ("extended" by default), the fields it
 * searches on and those it sorts on. Other JSON properties are ignored when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchQuery implements Serializable {

    /**
     * Elements of both lists are serializable QueryField subclasses, so a query holding ArrayList
     * lists serializes whole. Changing this number makes stored instances unreadable.
     */
    private static final long serialVersionUID = -1986620937407313620L;

    private String name;
    private String owner;
    /**
     * False by default, so a query that is new, or read without this property, is not public.
     */
    private boolean publicQuery;
    private String businessEntity;
    /**
     * Null when unset; "NONE" is a value of its own, so null and "NONE" are two different states
     * here.
     */
    private String matchRuleSet;
    /**
     * The default also holds for JSON without a type property. An explicit null in the JSON
     * replaces it with null.
     */
    private String type = "extended";
    /**
     * Both lists start empty, never null, but the setters accept null and the getters then return
     * it.
     */
    private List<SearchField> searchFields = new ArrayList<>();
    private List<SortField> sortFields = new ArrayList<>();

    /**
     * Creates an empty query.
     */
    public SearchQuery() {
    }

    /**
     * Returns the query name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the query name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the user who saved the query.
     *
     * @return the owner's user name
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the user who saved the query.
     *
     * @param owner the owner's user name
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Tells whether every user may use the query, rather than only its owner.
     *
     * @return true for a public query
     */
    public boolean isPublicQuery() {
        return publicQuery;
    }

    /**
     * Sets whether every user may use the query.
     *
     * @param publicQuery true for a public query
     */
    public void setPublicQuery(boolean publicQuery) {
        this.publicQuery = publicQuery;
    }

    /**
     * Returns the business entity searched.
     *
     * @return the business entity name
     */
    public String getBusinessEntity() {
        return businessEntity;
    }

    /**
     * Sets the business entity searched.
     *
     * @param businessEntity the business entity name
     */
    public void setBusinessEntity(String businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * Returns the match rule set the query matches with.
     *
     * @return the match rule set name, "NONE" or null
     */
    public String getMatchRuleSet() {
        return matchRuleSet;
    }

    /**
     * Sets the match rule set the query matches with.
     *
     * @param matchRuleSet the match rule set name
     */
    public void setMatchRuleSet(String matchRuleSet) {
        this.matchRuleSet = matchRuleSet;
    }

    /**
     * Returns the query type.
     *
     * @return the type, "extended" unless set otherwise
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the query type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the fields searched on; the list is live.
     *
     * @return the search fields
     */
    public List<SearchField> getSearchFields() {
        // Changes to the returned list change the query.
        return searchFields;
    }

    /**
     * Sets the fields searched on.
     *
     * @param searchFields the search fields
     */
    public void setSearchFields(List<SearchField> searchFields) {
        // The given list is kept, not copied, so the caller and the query share it.
        this.searchFields = searchFields;
    }

    /**
     * Returns the fields sorted on; the list is live.
     *
     * @return the sort fields
     */
    public List<SortField> getSortFields() {
        return sortFields;
    }

    /**
     * Sets the fields sorted on.
     *
     * @param sortFields the sort fields
     */
    public void setSortFields(List<SortField> sortFields) {
        this.sortFields = sortFields;
    }
}
