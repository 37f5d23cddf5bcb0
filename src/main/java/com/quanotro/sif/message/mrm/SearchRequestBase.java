package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;

/**
 * The base of the requests that search the records of an object: the filter with its bind
 * parameters, the sort order and how the result is paged.
 */
public class SearchRequestBase extends QuanotroObjectRequest {

    /**
     * This is the base of SearchMatchRequest and SearchQueryRequest, so fields added here reach
     * both subclasses.
     */
    private static final long serialVersionUID = 1L;

    /** The SQL condition that filters the records, with "?" for each bind parameter. */
    private String filterCriteria;

    /** The values bound to the parameters of the filter, in order, as Parameter objects. */
    private ArrayList filterParameters = new ArrayList();

    /** The columns that sort the records. */
    private String sortCriteria;

    /** The number of records to return in the first page. */
    private int recordsToReturn;

    /** Whether the total number of matching records is returned. */
    private boolean returnTotal;

    /** Whether no search token is kept for reading further pages. */
    private boolean disablePaging;

    /**
     * Creates an empty instance.
     */
    public SearchRequestBase() {
    }

    /**
     * Returns the SQL condition that filters the records, with "?" for each bind parameter.
     *
     * @return the SQL condition that filters the records, with "?" for each bind parameter
     */
    public String getFilterCriteria() {
        return filterCriteria;
    }

    /**
     * Sets the SQL condition that filters the records, with "?" for each bind parameter.
     *
     * @param filterCriteria
     *            the SQL condition that filters the records, with "?" for each bind parameter
     */
    public void setFilterCriteria(String filterCriteria) {
        // Nothing here counts the "?" marks against the size of filterParameters; keep the two in
        // step when either changes.
        this.filterCriteria = filterCriteria;
    }

    /**
     * Returns the values bound to the parameters of the filter, in order, as Parameter objects.
     *
     * @return the values bound to the parameters of the filter, in order, as Parameter objects
     */
    public ArrayList getFilterParameters() {
        // Returns the live list. The n-th element binds to the n-th "?": with filter "a = ? and b
        // = ?", the first element binds to a and the second to b.
        return filterParameters;
    }

    /**
     * Sets the values bound to the parameters of the filter, in order, as Parameter objects.
     *
     * @param filterParameters
     *            the values bound to the parameters of the filter, in order, as Parameter objects
     */
    public void setFilterParameters(ArrayList filterParameters) {
        // The raw list accepts any object; nothing here checks that the elements are Parameter
        // objects.
        this.filterParameters = filterParameters;
    }

    /**
     * Returns the columns that sort the records.
     *
     * @return the columns that sort the records
     */
    public String getSortCriteria() {
        return sortCriteria;
    }

    /**
     * Sets the columns that sort the records.
     *
     * @param sortCriteria
     *            the columns that sort the records
     */
    public void setSortCriteria(String sortCriteria) {
        // The value is stored as given, and nothing checks that it names real columns.
        this.sortCriteria = sortCriteria;
    }

    /**
     * Returns the number of records to return in the first page.
     *
     * @return the number of records to return in the first page
     */
    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    /**
     * Sets the number of records to return in the first page.
     *
     * @param recordsToReturn
     *            the number of records to return in the first page
     */
    public void setRecordsToReturn(int recordsToReturn) {
        // 0 on a fresh instance. Any int, including negatives, is stored unchanged.
        this.recordsToReturn = recordsToReturn;
    }

    /**
     * Returns whether the total number of matching records is returned.
     *
     * @return whether the total number of matching records is returned
     */
    public boolean getReturnTotal() {
        // Named get while isDisablePaging uses is; JavaBeans accepts both forms for a boolean.
        return returnTotal;
    }

    /**
     * Sets whether the total number of matching records is returned.
     *
     * @param returnTotal
     *            whether the total number of matching records is returned
     */
    public void setReturnTotal(boolean returnTotal) {
        this.returnTotal = returnTotal;
    }

    /**
     * Returns whether no search token is kept for reading further pages.
     *
     * @return whether no search token is kept for reading further pages
     */
    public boolean isDisablePaging() {
        return disablePaging;
    }

    /**
     * Sets whether no search token is kept for reading further pages.
     *
     * @param disablePaging
     *            whether no search token is kept for reading further pages
     */
    public void setDisablePaging(boolean disablePaging) {
        // False on a fresh instance, so a search token is kept unless this is set.
        this.disablePaging = disablePaging;
    }
}
