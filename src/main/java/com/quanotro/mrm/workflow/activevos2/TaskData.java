package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Data of a task sent to the BPM engine when a task process is started.
 */
public class TaskData implements Serializable {

    /**
     * Kept fixed; changing a field's type makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** Title of the task. */
    private String title;
    /** Comments of the task. */
    private String comments;
    /** Business entity the task is about. */
    private String subjectAreaUID;
    /** User who created the task. */
    private String creator;
    /** Creation time of the task. */
    private Calendar createDate;
    /** User who last updated the task. */
    private String updatedBy;
    /** Time of the last update. */
    private Calendar lastUpdateDate;
    /** Time the task is due. */
    private Calendar dueDate;
    /** Effective date of the changes the task is about. */
    private Calendar effectiveDate;
    /** Interaction id of the changes the task is about. */
    private String interactionId;
    /** Interaction id used when the changes are rejected. */
    private String rejectinteractionId;
    /** Owner of the task, qualified by the ORS id. */
    private String ownerUID;
    /** Priority number, see TaskPriority. */
    private int priority;
    /** Status name of the task. */
    private String status;
    /** Groups that may work on the task, qualified by the ORS id. */
    private String[] groups;
    /** Keys of the records of the task. */
    private INFARecordKey[] taskRecords;

    /**
     * Creates an empty TaskData.
     */
    public TaskData() {
    }

    /**
     * @return the title of the task
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title of the task
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the comments of the task
     */
    public String getComments() {
        return comments;
    }

    /**
     * @param comments the comments of the task
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * @return the business entity the task is about
     */
    public String getSubjectAreaUID() {
        return subjectAreaUID;
    }

    /**
     * @param subjectAreaUID the business entity the task is about
     */
    public void setSubjectAreaUID(String subjectAreaUID) {
        this.subjectAreaUID = subjectAreaUID;
    }

    /**
     * @return the user who created the task
     */
    public String getCreator() {
        return creator;
    }

    /**
     * @param creator the user who created the task
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * @return the creation time of the task
     */
    public Calendar getCreateDate() {
        // Times are Calendar here, while AvosTaskData holds the same times as Date; copying
        // between the two needs a conversion.
        return createDate;
    }

    /**
     * @param createDate the creation time of the task
     */
    public void setCreateDate(Calendar createDate) {
        // The Calendar is kept as given, not copied; since Calendar is mutable, a later change to
        // it by the caller also changes this task. The other Calendar fields behave the same way.
        this.createDate = createDate;
    }

    /**
     * @return the user who last updated the task
     */
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * @param updatedBy the user who last updated the task
     */
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * @return the time of the last update
     */
    public Calendar getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * @param lastUpdateDate the time of the last update
     */
    public void setLastUpdateDate(Calendar lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * @return the time the task is due
     */
    public Calendar getDueDate() {
        return dueDate;
    }

    /**
     * @param dueDate the time the task is due
     */
    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * @return the effective date of the changes the task is about
     */
    public Calendar getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * @param effectiveDate the effective date of the changes the task is about
     */
    public void setEffectiveDate(Calendar effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * @return the interaction id of the changes the task is about
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * @param interactionId the interaction id of the changes the task is about
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * @return the interaction id used when the changes are rejected
     */
    public String getRejectinteractionId() {
        return rejectinteractionId;
    }

    /**
     * @param rejectinteractionId the interaction id used when the changes are rejected
     */
    public void setRejectinteractionId(String rejectinteractionId) {
        this.rejectinteractionId = rejectinteractionId;
    }

    /**
     * @return the owner of the task, qualified by the ORS id
     */
    public String getOwnerUID() {
        return ownerUID;
    }

    /**
     * @param ownerUID the owner of the task, qualified by the ORS id
     */
    public void setOwnerUID(String ownerUID) {
        // Stored as given; the ORS id qualification is not added here, so the caller passes the
        // qualified value.
        this.ownerUID = ownerUID;
    }

    /**
     * @return the priority number, see TaskPriority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority the priority number, see TaskPriority
     */
    public void setPriority(int priority) {
        // Any int is stored unchecked; 0 is returned when nothing was set.
        this.priority = priority;
    }

    /**
     * @return the status name of the task
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status name of the task
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the groups that may work on the task, qualified by the ORS id
     */
    public String[] getGroups() {
        // Returns the stored array itself; null and an empty array are different values here.
        return groups;
    }

    /**
     * @param groups the groups that may work on the task, qualified by the ORS id
     */
    public void setGroups(String[] groups) {
        // The array is kept as given, not copied; writing later to the caller's array, or to the
        // one getGroups returns, changes the groups of this task.
        this.groups = groups;
    }

    /**
     * @return the keys of the records of the task
     */
    public INFARecordKey[] getTaskRecords() {
        // Returns the stored array itself, or null when none was set.
        return taskRecords;
    }

    /**
     * @param taskRecords the keys of the records of the task
     */
    public void setTaskRecords(INFARecordKey[] taskRecords) {
        // The array is stored without a copy, and nothing checks its elements, so they may be
        // null.
        this.taskRecords = taskRecords;
    }
}
