package com.valmeto.mdm.bpm.interfaces.data;

import java.util.List;

/**
 * Pages over the result of a task query in the older BPM adapter interface.
 */
public interface ITaskDataPager {

    /**
     * Returns one page of tasks.
     *
     * @param pageIndex the zero-based page index
     * @return the tasks of the page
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
     * @return the count
     */
    int getTotalRecords();

    /**
     * Tells whether the count is exact.
     *
     * @return true if the count is exact
     */
    boolean isCompleteRecordCount();
}
