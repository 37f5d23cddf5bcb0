package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm.enumeration.StatusEnum;
import com.valmeto.mdm.bpm.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm.interfaces.data.ITaskRecord;

import java.util.Date;
import java.util.List;

/**
 * A task of the older BPM adapter interface, on the records of a subject area.
 */
public class IDDTaskData implements ITaskData {

    /**
     * Plain mutable bean. Every field starts as null and no setter checks its value, so readers
     * must allow null for any field, including taskId.
     */
    private String taskId;
    /**
     * Stays null until a process runs; IBPMAdapter.create is the call that sets it on a new task.
     */
    private String processId;
    /**
     * Holds the type by name as a string, matched against IDDTaskType.getName. Unlike priority and
     * status, any value can be stored, even one no type has.
     */
    private String taskType;
    private String title;
    private String comments;
    /**
     * Enums, so only known priorities and statuses can be stored; null still means not set.
     */
    private PriorityEnum priority;
    private StatusEnum status;
    private String owner;
    private String creator;
    /**
     * The Date objects are stored and returned as given, not copied. Changing a date passed in or
     * read back changes this task as well.
     */
    private Date createDate;
    private String updatedBy;
    private Date lastUpdateDate;
    private Date dueDate;
    /**
     * The ORS id, subject area UID and interaction id are plain strings. Nothing here checks that
     * they belong together or are present.
     */
    private String orsId;
    private String subjectAreaUid;
    private String interactionId;
    /**
     * Both lists are kept and handed out as the same objects, not copies. A caller that changes a
     * list it passed in or got back changes the task too, and either list may be null.
     */
    private List<ITaskRecord> taskRecords;
    private List<IAttachment> attachments;

    /**
     * Creates an empty instance.
     */
    public IDDTaskData() {
    }

    /**
     * Returns the task id.
     *
     * @return the task id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the task id.
     *
     * @param taskId the task id
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the process id.
     *
     * @return the process id
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the process id.
     *
     * @param processId the process id
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * Returns the task type name.
     *
     * @return the task type name
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * Sets the task type name.
     *
     * @param taskType the task type name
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
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the comments.
     *
     * @return the comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the comments.
     *
     * @param comments the comments
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Returns the priority.
     *
     * @return the priority
     */
    public PriorityEnum getPriority() {
        return priority;
    }

    /**
     * Sets the priority.
     *
     * @param priority the priority
     */
    public void setPriority(PriorityEnum priority) {
        this.priority = priority;
    }

    /**
     * Returns the status.
     *
     * @return the status
     */
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status
     */
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Returns the owner.
     *
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the owner.
     *
     * @param owner the owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns the creator.
     *
     * @return the creator
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the creator.
     *
     * @param creator the creator
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Returns the creation date.
     *
     * @return the creation date
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Sets the creation date.
     *
     * @param createDate the creation date
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the user who last changed the task.
     *
     * @return the user who last changed the task
     */
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * Sets the user who last changed the task.
     *
     * @param updatedBy the user who last changed the task
     */
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Returns the date of the last change.
     *
     * @return the date of the last change
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Sets the date of the last change.
     *
     * @param lastUpdateDate the date of the last change
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns the due date.
     *
     * @return the due date
     */
    public Date getDueDate() {
        return dueDate;
    }

    /**
     * Sets the due date.
     *
     * @param dueDate the due date
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Returns the ORS id.
     *
     * @return the ORS id
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * Sets the ORS id.
     *
     * @param orsId the ORS id
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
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
     * @param subjectAreaUid the UID of the subject area
     */
    public void setSubjectAreaUid(String subjectAreaUid) {
        this.subjectAreaUid = subjectAreaUid;
    }

    /**
     * Returns the interaction id.
     *
     * @return the interaction id
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction id.
     *
     * @param interactionId the interaction id
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the records the task works on.
     *
     * @return the records the task works on
     */
    public List<ITaskRecord> getTaskRecords() {
        return taskRecords;
    }

    /**
     * Sets the records the task works on.
     *
     * @param taskRecords the records the task works on
     */
    public void setTaskRecords(List<ITaskRecord> taskRecords) {
        this.taskRecords = taskRecords;
    }

    /**
     * Returns the attached files.
     *
     * @return the attached files
     */
    public List<IAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Sets the attached files.
     *
     * @param attachments the attached files
     */
    public void setAttachments(List<IAttachment> attachments) {
        this.attachments = attachments;
    }
}
