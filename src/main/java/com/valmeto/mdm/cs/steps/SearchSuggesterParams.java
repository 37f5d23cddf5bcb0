/*
 * Plain holder for suggest's input: the partial term, the object name, how many suggestions to
 * return and whether to build the suggester index; unset numbers and flags stay 0 and false.
 */
package com.valmeto.mdm.cs.steps;

public class SearchSuggesterParams {

    private String suggest;
    private String objectName;
    private int recordsToReturn;
    private boolean buildIndex;

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }

    public boolean isBuildIndex() {
        return buildIndex;
    }

    public void setBuildIndex(boolean buildIndex) {
        this.buildIndex = buildIndex;
    }
}
