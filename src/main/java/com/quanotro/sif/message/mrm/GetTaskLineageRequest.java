package com.quanotro.sif.message.mrm;

import com.quanotro.mrm.workflow.TaskPositionEnum;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TaskMetaData;
import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * Request for the lineage of a task, or for the tasks a user owned or created.
 */
public class GetTaskLineageRequest extends QuanotroRequest {

    /**
     * Fixed at 1 to keep serialized requests compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the task. */
    private String taskId;

    /** The UID of the user who owned the tasks. */
    private String ownerUid;

    /** The UID of the user who created the tasks. */
    private String creatorUid;

    /** The name of the status of the workflows; empty means any. */
    private String workflowStatus;

    /** The name of the position of the returned task in each workflow; empty means the current task. */
    private String taskPosition;

    /** The name of the subject area of the tasks. */
    private String dsiName;

    /** The columns that sort the tasks. */
    private String sortCriteria;

    /** The filters the tasks must match. */
    private ArrayList<TaskMetaData> taskMetaDataList = new ArrayList<TaskMetaData>();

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
    public GetTaskLineageRequest() {
    }

    /**
     * Returns the id of the task.
     *
     * @return the id of the task
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the id of the task.
     *
     * @param taskId
     *            the id of the task
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the UID of the user who owned the tasks.
     *
     * @return the UID of the user who owned the tasks
     */
    public String getOwnerUid() {
        return ownerUid;
    }

    /**
     * Sets the UID of the user who owned the tasks.
     *
     * @param ownerUid
     *            the UID of the user who owned the tasks
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Returns the UID of the user who created the tasks.
     *
     * @return the UID of the user who created the tasks
     */
    public String getCreatorUid() {
        return creatorUid;
    }

    /**
     * Sets the UID of the user who created the tasks.
     *
     * @param creatorUid
     *            the UID of the user who created the tasks
     */
    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    /**
     * Returns the name of the status of the workflows; empty means any.
     *
     * @return the name of the status of the workflows; empty means any
     */
    public String getWorkflowStatus() {
        return workflowStatus;
    }

    /**
     * Sets the name of the status of the workflows; empty means any.
     *
     * @param workflowStatus
     *            the name of the status of the workflows; empty means any
     */
    public void setWorkflowStatus(String workflowStatus) {
        // Stored as text without any check. getWorkflowStatusEnum converts it on each call.
        this.workflowStatus = workflowStatus;
    }

    /**
     * Returns the name of the position of the returned task in each workflow; empty means the current task.
     *
     * @return the name of the position of the returned task in each workflow; empty means the current task
     */
    public String getTaskPosition() {
        return taskPosition;
    }

    /**
     * Sets the name of the position of the returned task in each workflow; empty means the current task.
     *
     * @param taskPosition
     *            the name of the position of the returned task in each workflow; empty means the current task
     */
    public void setTaskPosition(String taskPosition) {
        // Stored as text without any check. getTaskPositionEnum converts it on each call.
        this.taskPosition = taskPosition;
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
     * Returns the filters the tasks must match.
     *
     * @return the filters the tasks must match
     */
    public ArrayList<TaskMetaData> getTaskMetaDataList() {
        // Returns the list the request holds, not a copy, so filters can be added through it.
        return taskMetaDataList;
    }

    /**
     * Sets the filters the tasks must match.
     *
     * @param taskMetaDataList
     *            the filters the tasks must match
     */
    public void setTaskMetaDataList(ArrayList<TaskMetaData> taskMetaDataList) {
        // Stores the list as given; null is not refused.
        this.taskMetaDataList = taskMetaDataList;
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
        // Nothing in this class stops a token and the filters from being set together.
        this.searchToken = searchToken;
    }

    /**
     * Returns the number of the first task of the page, from 1.
     *
     * @return the number of the first task of the page, from 1
     */
    public int getFirstRecord() {
        // Counts from 1, not 0. With 25 tasks a page, the second page starts at task 26.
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
        // Named with get rather than is. java.beans introspection accepts either for a primitive
        // boolean, so the property stays returnTotal. False when never set.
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

    /**
     * Returns the status of the workflows as a constant.
     *
     * @return the status, or {@link TaskStatusEnum#ANY} when none is set
     * @throws IllegalArgumentException
     *             when the status names no constant
     */
    public TaskStatusEnum getWorkflowStatusEnum() {
        // isBlank treats null, empty and whitespace-only values alike, and all of them give ANY.
        // Any other value must match a constant name exactly, in the same case and with no
        // surrounding spaces; "any" or " ANY" throws IllegalArgumentException. The setter checks
        // nothing, so a bad name fails only here, and again on every call.
        return StringUtils.isBlank(workflowStatus) ? TaskStatusEnum.ANY : TaskStatusEnum.valueOf(workflowStatus);
    }

    /**
     * Returns the position of the user in the tasks as a constant.
     *
     * @return the position, or {@link TaskPositionEnum#CURRENT} when none is set
     * @throws IllegalArgumentException
     *             when the position names no constant
     */
    public TaskPositionEnum getTaskPositionEnum() {
        // Same rule as for the status. A blank position gives CURRENT, and anything else must be
        // an exact constant name or IllegalArgumentException is thrown.
        return StringUtils.isBlank(taskPosition) ? TaskPositionEnum.CURRENT : TaskPositionEnum.valueOf(taskPosition);
    }
}
