package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request to assign unmerged records of a base object to the user.
 */
public class AssignUnmergedRecordsRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** Number of records to assign. */
    private int recordsToAssign;

    /** Flag to assign pending records too. */
    private boolean includePending;

    /** SQL condition that the assigned records meet. */
    private String filterCriteria;

    /**
     * Creates an empty instance.
     */
    public AssignUnmergedRecordsRequest() {
    }

    /**
     * Returns the number of records to assign.
     *
     * @return the number of records to assign
     */
    public int getRecordsToAssign() {
        // 0 on a new instance. No range check is made here, so a zero or negative value passes
        // through unchanged.
        return recordsToAssign;
    }

    /**
     * Sets the number of records to assign.
     *
     * @param recordsToAssign the number of records to assign
     */
    public void setRecordsToAssign(int recordsToAssign) {
        this.recordsToAssign = recordsToAssign;
    }

    /**
     * Returns the flag to assign pending records too.
     *
     * @return the flag to assign pending records too
     */
    public boolean isIncludePending() {
        // False on a new instance, so pending records are left out unless this flag is set.
        return includePending;
    }

    /**
     * Sets the flag to assign pending records too.
     *
     * @param includePending the flag to assign pending records too
     */
    public void setIncludePending(boolean includePending) {
        this.includePending = includePending;
    }

    /**
     * Returns the SQL condition that the assigned records meet.
     *
     * @return the SQL condition that the assigned records meet
     */
    public String getFilterCriteria() {
        // The condition is held as raw text; it is neither parsed nor checked here.
        return filterCriteria;
    }

    /**
     * Sets the SQL condition that the assigned records meet.
     *
     * @param filterCriteria the SQL condition that the assigned records meet
     */
    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }
}
