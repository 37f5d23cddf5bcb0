package com.valmeto.mdm.bpm2.interfaces.data;

import java.util.List;

/**
 * Pages over the result of a task query.
 */
public interface ITaskDataPager {

    /**
     * Returns one page of tasks.
     *
     * @param pageIndex the zero-based page index
     * @return the tasks of that page
     * @throws IndexOutOfBoundsException if the page lies past the last one
     */
    List<ITaskData> getRecordsByIndex(int pageIndex) throws IndexOutOfBoundsException;

    /**
     * Returns the number of tasks per page.
     *
     * @return the page size
     */
    int getPerPageRecordsSize();

    /**
     * Returns the number of tasks in the result.
     *
     * @return the total count
     */
    int getTotalRecords();

    /**
     * Tells whether {@link #getTotalRecords()} is the exact count rather than a lower bound.
     *
     * @return true if the count is exact
     */
    boolean isCompleteRecordCount();
}
