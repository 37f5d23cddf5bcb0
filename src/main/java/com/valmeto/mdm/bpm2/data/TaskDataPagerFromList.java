package com.valmeto.mdm.bpm2.data;

import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages over a list of tasks held in memory.
 */
public class TaskDataPagerFromList implements ITaskDataPager {

    private final List<ITaskData> tasks;
    private final int pageSize;

    /**
     * Creates the pager.
     *
     * @param tasks the tasks; copied, null for none
     * @param pageSize the number of tasks per page; zero or less puts all tasks on page 0
     */
    public TaskDataPagerFromList(List<ITaskData> tasks, int pageSize) {
        // The copy keeps later changes to the caller's list from shifting pages. A null list
        // becomes the shared empty list, so the size is always defined.
        this.tasks = tasks == null ? Collections.<ITaskData>emptyList() : new ArrayList<ITaskData>(tasks);
        this.pageSize = pageSize;
    }

    /**
     * Returns a page. Page 0 always exists, even for an empty list.
     *
     * @param pageIndex the zero-based page index
     * @return the tasks of the page, unmodifiable
     * @throws IndexOutOfBoundsException for a negative index or one past the last page
     */
    @Override
    public List<ITaskData> getRecordsByIndex(int pageIndex) throws IndexOutOfBoundsException {
        if (pageSize <= 0) {
            if (pageIndex != 0) {
                throw new IndexOutOfBoundsException("Page " + pageIndex + " of a single page");
            }
            return Collections.unmodifiableList(tasks);
        }
        int fromIndex = pageIndex * pageSize;
        // Page 0 is allowed past the end so that an empty list still gives an empty page; any
        // later page must start inside the list. With 5 tasks and page size 2, pages 0 to 2 exist,
        // page 2 holds one task, and page 3 throws.
        if (pageIndex < 0 || (pageIndex > 0 && fromIndex >= tasks.size())) {
            throw new IndexOutOfBoundsException("Page " + pageIndex + " of " + tasks.size() + " tasks");
        }
        // The last page is cut off at the end of the list.
        int toIndex = Math.min(fromIndex + pageSize, tasks.size());
        return Collections.unmodifiableList(tasks.subList(fromIndex, toIndex));
    }

    @Override
    public int getPerPageRecordsSize() {
        return pageSize;
    }

    @Override
    public int getTotalRecords() {
        return tasks.size();
    }

    /**
     * Always true, since the whole list is held.
     *
     * @return true
     */
    @Override
    public boolean isCompleteRecordCount() {
        return true;
    }
}
