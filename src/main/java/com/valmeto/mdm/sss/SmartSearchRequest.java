/*
 * Serializable carrier of one search: free and fielded query text, user, paging window, suggester
 * flags, facet field, query operator, filter, fq condition and a list of CO names. Each value is
 * set through a plain setter except coNames, which starts empty and is changed through the list
 * its getter returns.
 */
package com.valmeto.mdm.sss;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Smart Search Request. Does include information about the ORS id and CO name.
 */

public class SmartSearchRequest
    implements Serializable
{

    private static final long serialVersionUID = -3609936818269755345L;

    private String orsId;

    private String coName;

    private String query;

    private String fieldedQuery;

    private String userName;

    /**
     * firstRecord and recordsToReturn stay 0 unless set.
     */
    private int firstRecord;

    private int recordsToReturn;

    /**
     * Both suggester flags start false.
     */
    private boolean isSuggesterQuery = false;
    private boolean buildSuggesterIndex = false;

    private String facetField;

    private String queryOperator;

    private String filter;
    
    private List<String> coNames;
    
    private String fqCondition;

    /**
     * Sets coNames to an empty ArrayList, so a newly built request never returns null from
     * getCoNames.
     */
    public SmartSearchRequest() {
        this.coNames = new ArrayList<String>();
    }

    public String getOrsId() {
        return orsId;
    }

    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    public String getCoName() {
        return coName;
    }

    public void setCoName(String coName) {
        this.coName = coName;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getFieldedQuery() {
        return fieldedQuery;
    }

    public void setFieldedQuery(String fieldedQuery) {
        this.fieldedQuery = fieldedQuery;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFirstRecord() {
        return firstRecord;
    }

    public void setFirstRecord(int firstRecord) {
        this.firstRecord = firstRecord;
    }

    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }

    public boolean isSuggesterQuery() {
        return isSuggesterQuery;
    }

    public void setSuggesterQuery(boolean isSuggesterQuery) {
        this.isSuggesterQuery = isSuggesterQuery;
    }

    public String getFacetField() {
        return facetField;
    }

    public void setFacetField(String facetField) {
        this.facetField = facetField;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isBuildSuggesterIndex() {
        return buildSuggesterIndex;
    }

    public void setBuildSuggesterIndex(boolean buildSuggesterIndex) {
        this.buildSuggesterIndex = buildSuggesterIndex;
    }

    public String getQueryOperator() {
        return queryOperator;
    }

    /**
     * The value is stored as given, with no check against any set of operators.
     */
    public void setQueryOperator(String solrQueryOperator) {
        this.queryOperator = solrQueryOperator;
    }

    /**
     * Returns the request's own list, not a copy, so callers add CO names by changing it.
     */
    public List<String> getCoNames() {
        return this.coNames;
    }

    public String getFqCondition() {
        return fqCondition;
    }

    public void setFqCondition(String fqCondition) {
        this.fqCondition = fqCondition;
    }
}
