package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.Pager;

import commonj.sdo.DataObject;

/**
 * A Wrapper class for the Pager. A simple helper to replace unset fields with default values.
 */
public class PagerWrapper
{

    /**
     * Used when the pager leaves recordsToReturn unset.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final String RECORDS_TO_RETURN = "recordsToReturn";
    public static final String FIRST_RECORD = "firstRecord";
    public static final String RETURN_TOTAL = "returnTotal";
    public static final int DEFAULT_FIRST_PAGE = 1;

    private Pager pager;

    private DataObject pagerObject;

    /**
     * Page size used when the pager does not set the number of records to return.
     */
    private final int defaultPageSize;

    public PagerWrapper(Pager pager)
    {
        this(pager, DEFAULT_PAGE_SIZE);
    }

    /**
     * The pager must also be a DataObject, because the cast here is needed for the isSet checks.
     */
    public PagerWrapper(Pager pager, int defaultPageSize)
    {
        this.pager = pager;
        // Pager is class is based on SDO and its fields has to be checked, whether they are set.
        pagerObject = (DataObject) pager;
        this.defaultPageSize = defaultPageSize;
    }

    /**
     * Returns the number of records to return.
     */
    public int getRecordsToReturn()
    {

        // isSet tells an explicit value apart from the SDO default, so an explicit 0 is returned
        // as 0 and not replaced.
        if (pagerObject.isSet(RECORDS_TO_RETURN)) {
            return pager.getRecordsToReturn();
        } else {
            return this.defaultPageSize;
        }
    }

    /**
     * Returns the first record number of the records to return.
     *
     * @return firstRecord.
     */
    public int getFirstRecord()
    {
        if (pagerObject.isSet(FIRST_RECORD)) {
            return pager.getFirstRecord();
        } else {
            return DEFAULT_FIRST_PAGE;
        }
    }

    /**
     * Returns the flag telling if the first return calculate the total count of the items in result.
     * 
     * @return Flag which tells to calculate total count.
     */
    public boolean isReturnTotal()
    {
        // Without an explicit value the total count is not calculated.
        if (pagerObject.isSet(RETURN_TOTAL)) {
            return pager.isReturnTotal();
        } else {
            return false;
        }
    }

    /**
     * Returns the search token of the pager.
     * 
     * @return The search token.
     */
    public String getSearchToken()
    {
        // The search token has no default and can be null.
        return pager.getSearchToken();
    }

    /**
     * @return the defaultPageSize
     */
    public int getDefaultPageSize()
    {
        return defaultPageSize;
    }

}
