package com.quanotro.sif.message;

import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import java.io.Serializable;
import java.util.Date;

/**
 * The data of a task that task lists show: its type, title, owner, subject area, dates, priority
 * and status.
 */
public class TaskMetaData implements Serializable {

    /**
     * TaskData extends this class and declares its own UID; changing either makes instances
     * serialized with the old value fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the task. */
    private String taskId;

    /** The task type. */
    private String taskType;

    /** The title. */
    private String title;

    /** The UID of the user or role that owns the task. */
    private String ownerUid;

    /** The UID of the previous owner. */
    private String previousOwnerUid;

    /** The UID of the subject area. */
    private String subjectAreaUid;

    /** The due date. */
    private Date dueDate;

    /** The priority value. */
    private Integer priority;

    /** The status name, e.g. "OPEN". */
    private String status;

    /** The date the task was created. */
    private Date createDate;

    /** The user who created the task. */
    private String creator;

    /** The date the task was last updated. */
    private Date lastUpdateDate;

    /** The user who last updated the task. */
    private String lastUpdatedBy;

    /** The id of the task this one follows. */
    private String previousTaskId;

    /** The id of the workflow process of the task. */
    private String workflowProcessId;

    /** The interaction id of the task. */
    private String interactionId;

    /**
     * Creates an empty instance.
     */
    public TaskMetaData() {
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
     * Returns the task type.
     *
     * @return the task type
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * Sets the task type.
     *
     * @param taskType
     *            the task type
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title
     *            the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the UID of the user or role that owns the task.
     *
     * @return the UID of the user or role that owns the task
     */
    public String getOwnerUid() {
        return ownerUid;
    }

    /**
     * Sets the UID of the user or role that owns the task.
     *
     * @param ownerUid
     *            the UID of the user or role that owns the task
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Returns the UID of the previous owner.
     *
     * @return the UID of the previous owner
     */
    public String getPreviousOwnerUid() {
        return previousOwnerUid;
    }

    /**
     * Sets the UID of the previous owner.
     *
     * @param previousOwnerUid
     *            the UID of the previous owner
     */
    public void setPreviousOwnerUid(String previousOwnerUid) {
        this.previousOwnerUid = previousOwnerUid;
    }

    /**
     * Returns the UID of the subject area.
     *
     * @return the UID of the subject area
     */
    public String getSubjectAreaUid() {
        return subjectAreaUid;
    }

    /**
     * Sets the UID of the subject area.
     *
     * @param subjectAreaUid
     *            the UID of the subject area
     */
    public void setSubjectAreaUid(String subjectAreaUid) {
        this.subjectAreaUid = subjectAreaUid;
    }

    /**
     * Returns the due date.
     *
     * @return the due date
     */
    public Date getDueDate() {
        // Returns the stored Date itself, so calling setTime on the result changes this task's due
        // date too.
        return dueDate;
    }

    /**
     * Sets the due date.
     *
     * @param dueDate
     *            the due date
     */
    public void setDueDate(Date dueDate) {
        // The given Date is kept, not copied, so later changes the caller makes to it show up
        // here.
        this.dueDate = dueDate;
    }

    /**
     * Returns the priority value.
     *
     * @return the priority value
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * Sets the priority value.
     *
     * @param priority
     *            the priority value
     */
    public void setPriority(Integer priority) {
        // Any Integer is kept, null included; null stands for no priority and makes
        // getPriorityEnum return null.
        this.priority = priority;
    }

    /**
     * Returns the status name, e.g. "OPEN".
     *
     * @return the status name, e.g. "OPEN"
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status name, e.g. "OPEN".
     *
     * @param status
     *            the status name, e.g. "OPEN"
     */
    public void setStatus(String status) {
        // The name is not checked here; a name that TaskStatusEnum does not accept only fails
        // later, in getStatusEnum.
        this.status = status;
    }

    /**
     * Returns the date the task was created.
     *
     * @return the date the task was created
     */
    public Date getCreateDate() {
        // Like the due date, the Date object itself is returned, not a copy.
        return createDate;
    }

    /**
     * Sets the date the task was created.
     *
     * @param createDate
     *            the date the task was created
     */
    public void setCreateDate(Date createDate) {
        // The given Date is kept as is, not copied.
        this.createDate = createDate;
    }

    /**
     * Returns the user who created the task.
     *
     * @return the user who created the task
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the user who created the task.
     *
     * @param creator
     *            the user who created the task
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Returns the date the task was last updated.
     *
     * @return the date the task was last updated
     */
    public Date getLastUpdateDate() {
        // Like the due date, the Date object itself is returned, not a copy.
        return lastUpdateDate;
    }

    /**
     * Sets the date the task was last updated.
     *
     * @param lastUpdateDate
     *            the date the task was last updated
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        // The given Date is kept as is, not copied.
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns the user who last updated the task.
     *
     * @return the user who last updated the task
     */
    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    /**
     * Sets the user who last updated the task.
     *
     * @param lastUpdatedBy
     *            the user who last updated the task
     */
    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * Returns the id of the task this one follows.
     *
     * @return the id of the task this one follows
     */
    public String getPreviousTaskId() {
        return previousTaskId;
    }

    /**
     * Sets the id of the task this one follows.
     *
     * @param previousTaskId
     *            the id of the task this one follows
     */
    public void setPreviousTaskId(String previousTaskId) {
        this.previousTaskId = previousTaskId;
    }

    /**
     * Returns the id of the workflow process of the task.
     *
     * @return the id of the workflow process of the task
     */
    public String getWorkflowProcessId() {
        return workflowProcessId;
    }

    /**
     * Sets the id of the workflow process of the task.
     *
     * @param workflowProcessId
     *            the id of the workflow process of the task
     */
    public void setWorkflowProcessId(String workflowProcessId) {
        this.workflowProcessId = workflowProcessId;
    }

    /**
     * Returns the interaction id of the task.
     *
     * @return the interaction id of the task
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction id of the task.
     *
     * @param interactionId
     *            the interaction id of the task
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the status as a constant.
     *
     * @return the status, or null when none is set
     * @throws IllegalArgumentException
     *             when the status names no constant
     */
    public TaskStatusEnum getStatusEnum() {
        // The null check keeps an unset status from reaching valueOf. Any other string is passed
        // unchanged, without trimming or case change, so it must be a name that
        // TaskStatusEnum.valueOf accepts.
        return status != null ? TaskStatusEnum.valueOf(status) : null;
    }

    /**
     * Returns the priority as a constant.
     *
     * @return the priority, or null when none is set
     */
    public TaskPriority getPriorityEnum() {
        // The null check comes first because intValue on a null Integer would throw
        // NullPointerException; what getPriority returns for a value it does not know depends on
        // TaskPriority.
        return priority != null ? TaskPriority.getPriority(priority.intValue()) : null;
    }
}
