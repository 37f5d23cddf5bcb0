package com.quanotro.sif.message.mrm;

import java.util.Date;

/**
 * Request to run the batch job that extracts the versions of the best version of the truth of a base
 * object.
 */
public class ExecuteBatchExtractBVTVersionsRequest extends ExecuteBatchRequest {

    /**
     * limitDate starts null and useHistory false until set.
     */
    private static final long serialVersionUID = 1L;

    /** Date up to which versions are extracted. */
    private Date limitDate;

    /** Flag to read the versions from the history tables. */
    private boolean useHistory;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchExtractBVTVersionsRequest() {
    }

    /**
     * Returns the date up to which versions are extracted.
     *
     * @return the date up to which versions are extracted
     */
    public Date getLimitDate() {
        // Returns the stored Date itself; Date is mutable, so changing it alters this request.
        return limitDate;
    }

    /**
     * Sets the date up to which versions are extracted.
     *
     * @param limitDate the date up to which versions are extracted
     */
    public void setLimitDate(Date limitDate) {
        // Keeps the caller's Date object, so later changes the caller makes to it show up here.
        this.limitDate = limitDate;
    }

    /**
     * Returns the flag to read the versions from the history tables.
     *
     * @return the flag to read the versions from the history tables
     */
    public boolean isUseHistory() {
        return useHistory;
    }

    /**
     * Sets the flag to read the versions from the history tables.
     *
     * @param useHistory the flag to read the versions from the history tables
     */
    public void setUseHistory(boolean useHistory) {
        this.useHistory = useHistory;
    }
}
