package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.ComparisonOperator;
import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to search the lookup values of a lookup column.
 */
public class SearchLookupValuesRequest extends QuanotroRequest {

    /**
     * Extends QuanotroRequest, not SearchRequestBase, so returnTotal and disablePaging are
     * declared again here rather than inherited.
     */
    private static final long serialVersionUID = 1L;

    /** The lookup column and the value to compare with. */
    private LookupField lookupField;

    /** The operator that compares the lookup values with the value. */
    private ComparisonOperator comparisonOperator;

    /** The number of values to return in the first page. */
    private int valuesToReturn;

    /** Whether the total number of matching values is returned. */
    private boolean returnTotal;

    /** Whether no search token is kept for reading further pages. */
    private boolean disablePaging;

    /**
     * Creates an empty instance.
     */
    public SearchLookupValuesRequest() {
    }

    /**
     * Returns the lookup column and the value to compare with.
     *
     * @return the lookup column and the value to compare with
     */
    public LookupField getLookupField() {
        return lookupField;
    }

    /**
     * Sets the lookup column and the value to compare with.
     *
     * @param lookupField
     *            the lookup column and the value to compare with
     */
    public void setLookupField(LookupField lookupField) {
        // Holds both the column and the value to compare. The operator is set separately and may
        // be left null.
        this.lookupField = lookupField;
    }

    /**
     * Returns the operator that compares the lookup values with the value.
     *
     * @return the operator that compares the lookup values with the value
     */
    public ComparisonOperator getComparisonOperator() {
        return comparisonOperator;
    }

    /**
     * Sets the operator that compares the lookup values with the value.
     *
     * @param comparisonOperator
     *            the operator that compares the lookup values with the value
     */
    public void setComparisonOperator(ComparisonOperator comparisonOperator) {
        // Null on a fresh instance; nothing here supplies a default operator.
        this.comparisonOperator = comparisonOperator;
    }

    /**
     * Returns the number of values to return in the first page.
     *
     * @return the number of values to return in the first page
     */
    public int getValuesToReturn() {
        // 0 until setValuesToReturn is called.
        return valuesToReturn;
    }

    /**
     * Sets the number of values to return in the first page.
     *
     * @param valuesToReturn
     *            the number of values to return in the first page
     */
    public void setValuesToReturn(int valuesToReturn) {
        // Any int is accepted, including 0 and negatives, and the value is stored unchanged.
        this.valuesToReturn = valuesToReturn;
    }

    /**
     * Returns whether the total number of matching values is returned.
     *
     * @return whether the total number of matching values is returned
     */
    public boolean getReturnTotal() {
        // Named get rather than is, like SearchRequestBase.getReturnTotal. Both forms are valid
        // JavaBeans accessors for a boolean.
        return returnTotal;
    }

    /**
     * Sets whether the total number of matching values is returned.
     *
     * @param returnTotal
     *            whether the total number of matching values is returned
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
        // False on a fresh instance, so a search token is kept unless this is set.
        return disablePaging;
    }

    /**
     * Sets whether no search token is kept for reading further pages.
     *
     * @param disablePaging
     *            whether no search token is kept for reading further pages
     */
    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }
}
