package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TaskMetaData;

import java.util.ArrayList;

/**
 * Request for the tasks that match a task filter.
 */
public class GetTasksRequest extends QuanotroRequest {

    /**
     * Fixed at 1 to keep serialized requests compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The filter: at most one task whose set fields the tasks must match. */
    private ArrayList<TaskMetaData> taskMetaData = new ArrayList<TaskMetaData>();

    /** The name of the subject area of the tasks. */
    private String dsiName;

    /** The columns that sort the tasks. */
    private String sortCriteria;

    /** Whether only overdue tasks are returned. */
    private boolean overdueOnly;

    /** Whether only unassigned tasks are returned. */
    private boolean unassigned;

    /** Whether only tasks that can be assigned to the user are returned. */
    private boolean canBeAssignedToUser;

    /** Whether only the summary of each task is returned. */
    private boolean summaryOnly;

    /** The token of an earlier search whose further page is read. */
    private String searchToken;

    /** The number of the first task of the page, from 1. */
    private int firstRecord = 1;

    /** The number of tasks of the page. */
    private int recordsToReturn;

    /** Whether the total number of tasks is returned. */
    private boolean returnTotal;

    /** Whether no search token is kept for reading further pages. */
    private boolean disablePaging;

    /**
     * Creates an empty instance.
     */
    public GetTasksRequest() {
    }

    /**
     * Returns the filter: at most one task whose set fields the tasks must match.
     *
     * @return the filter: at most one task whose set fields the tasks must match
     */
    public ArrayList<TaskMetaData> getTaskMetaData() {
        // Returns the list the request holds, not a copy. The list accepts any number of entries;
        // nothing in this class holds it to the single task the field describes.
        return taskMetaData;
    }

    /**
     * Sets the filter: at most one task whose set fields the tasks must match.
     *
     * @param taskMetaData
     *            the filter: at most one task whose set fields the tasks must match
     */
    public void setTaskMetaData(ArrayList<TaskMetaData> taskMetaData) {
        // Stores the list as given; null is not refused.
        this.taskMetaData = taskMetaData;
    }

    /**
     * Returns the name of the subject area of the tasks.
     *
     * @return the name of the subject area of the tasks
     */
    public String getDsiName() {
        return dsiName;
    }

    /**
     * Sets the name of the subject area of the tasks.
     *
     * @param dsiName
     *            the name of the subject area of the tasks
     */
    public void setDsiName(String dsiName) {
        this.dsiName = dsiName;
    }

    /**
     * Returns the columns that sort the tasks.
     *
     * @return the columns that sort the tasks
     */
    public String getSortCriteria() {
        return sortCriteria;
    }

    /**
     * Sets the columns that sort the tasks.
     *
     * @param sortCriteria
     *            the columns that sort the tasks
     */
    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    /**
     * Returns whether only overdue tasks are returned.
     *
     * @return whether only overdue tasks are returned
     */
    public boolean getOverdueOnly() {
        // Every filter flag in this class is false when never set.
        return overdueOnly;
    }

    /**
     * Sets whether only overdue tasks are returned.
     *
     * @param overdueOnly
     *            whether only overdue tasks are returned
     */
    public void setOverdueOnly(boolean overdueOnly) {
        this.overdueOnly = overdueOnly;
    }

    /**
     * Returns whether only unassigned tasks are returned.
     *
     * @return whether only unassigned tasks are returned
     */
    public boolean getUnassigned() {
        return unassigned;
    }

    /**
     * Sets whether only unassigned tasks are returned.
     *
     * @param unassigned
     *            whether only unassigned tasks are returned
     */
    public void setUnassigned(boolean unassigned) {
        this.unassigned = unassigned;
    }

    /**
     * Returns whether only tasks that can be assigned to the user are returned.
     *
     * @return whether only tasks that can be assigned to the user are returned
     */
    public boolean getCanBeAssignedToUser() {
        // Named with get rather than is. java.beans introspection accepts either for a primitive
        // boolean, and this holds for every boolean getter here.
        return canBeAssignedToUser;
    }

    /**
     * Sets whether only tasks that can be assigned to the user are returned.
     *
     * @param canBeAssignedToUser
     *            whether only tasks that can be assigned to the user are returned
     */
    public void setCanBeAssignedToUser(boolean canBeAssignedToUser) {
        this.canBeAssignedToUser = canBeAssignedToUser;
    }

    /**
     * Returns whether only the summary of each task is returned.
     *
     * @return whether only the summary of each task is returned
     */
    public boolean getSummaryOnly() {
        return summaryOnly;
    }

    /**
     * Sets whether only the summary of each task is returned.
     *
     * @param summaryOnly
     *            whether only the summary of each task is returned
     */
    public void setSummaryOnly(boolean summaryOnly) {
        this.summaryOnly = summaryOnly;
    }

    /**
     * Returns the token of an earlier search whose further page is read.
     *
     * @return the token of an earlier search whose further page is read
     */
    public String getSearchToken() {
        return searchToken;
    }

    /**
     * Sets the token of an earlier search whose further page is read.
     *
     * @param searchToken
     *            the token of an earlier search whose further page is read
     */
    public void setSearchToken(String searchToken) {
        // Nothing in this class stops a token and the filter from being set together.
        this.searchToken = searchToken;
    }

    /**
     * Returns the number of the first task of the page, from 1.
     *
     * @return the number of the first task of the page, from 1
     */
    public int getFirstRecord() {
        // Counts from 1, not 0. With 20 tasks a page, the fourth page starts at task 61.
        return firstRecord;
    }

    /**
     * Sets the number of the first task of the page, from 1.
     *
     * @param firstRecord
     *            the number of the first task of the page, from 1
     */
    public void setFirstRecord(int firstRecord) {
        // Any int is stored; 0 or negative values are not refused here.
        this.firstRecord = firstRecord;
    }

    /**
     * Returns the number of tasks of the page.
     *
     * @return the number of tasks of the page
     */
    public int getRecordsToReturn() {
        // Is 0 when never set.
        return recordsToReturn;
    }

    /**
     * Sets the number of tasks of the page.
     *
     * @param recordsToReturn
     *            the number of tasks of the page
     */
    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }

    /**
     * Returns whether the total number of tasks is returned.
     *
     * @return whether the total number of tasks is returned
     */
    public boolean getReturnTotal() {
        return returnTotal;
    }

    /**
     * Sets whether the total number of tasks is returned.
     *
     * @param returnTotal
     *            whether the total number of tasks is returned
     */
    public void setReturnTotal(boolean returnTotal) {
        this.returnTotal = returnTotal;
    }

    /**
     * Returns whether no search token is kept for reading further pages.
     *
     * @return whether no search token is kept for reading further pages
     */
    public boolean getDisablePaging() {
        // False when never set, so a search token is kept unless paging is turned off.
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
