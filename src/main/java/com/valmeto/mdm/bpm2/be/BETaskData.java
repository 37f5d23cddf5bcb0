package com.valmeto.mdm.bpm2.be;

import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A task on the records of a business entity. The record and attachment lists are never null and
 * may be changed by callers; the setters copy the lists they are given.
 */
public class BETaskData implements ITaskData {

    private String taskId;
    private String processId;
    private String title;
    private String comments;
    private PriorityEnum priority;
    private StatusEnum status;
    private String owner;
    private String creator;
    /**
     * The Date fields are stored and returned as given. Changing a Date after setting it changes
     * this task.
     */
    private Date createDate;
    private String updatedBy;
    private Date lastUpdateDate;
    private Date dueDate;
    /**
     * Typed as the interface, so any ITaskType fits here, not only BETaskType.
     */
    private ITaskType taskType;
    /**
     * Both lists start empty so their getters never return null. The setters keep that rule by
     * turning null into an empty list.
     */
    private List<ITaskRecord> taskRecords = new ArrayList<>();
    private List<IAttachment> attachments = new ArrayList<>();
    private String businessEntity;
    private String orsId;
    private String interactionId;
    private String rejectinteractionId;
    private Date effectiveDate;
    /**
     * Unlike the record and attachment lists, groups starts null and is kept as given. Callers
     * must allow for null, and they share the list with this task.
     */
    private List<String> groups;
    /**
     * False by default, so a task is created as a draft only when this is set.
     */
    private boolean instantiateAsDraft;

    /**
     * Creates an empty task.
     */
    public BETaskData() {
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    @Override
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public PriorityEnum getPriority() {
        return priority;
    }

    @Override
    public void setPriority(PriorityEnum priority) {
        this.priority = priority;
    }

    @Override
    public StatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public Date getCreateDate() {
        return createDate;
    }

    @Override
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public String getUpdatedBy() {
        return updatedBy;
    }

    @Override
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    @Override
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public Date getDueDate() {
        return dueDate;
    }

    @Override
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public ITaskType getTaskType() {
        return taskType;
    }

    @Override
    public void setTaskType(ITaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the records, a list the caller may change.
     *
     * @return the records, never null
     */
    @Override
    public List<ITaskRecord> getTaskRecords() {
        // The live list is returned with no copy, so adding to it adds to the task.
        return taskRecords;
    }

    /**
     * Replaces the records with a copy of the given list.
     *
     * @param taskRecords the records; null for none
     */
    @Override
    public void setTaskRecords(List<ITaskRecord> taskRecords) {
        // The copy detaches the task from the caller's list, so later changes to that list don't
        // reach the task. The records themselves are shared, not copied.
        this.taskRecords = taskRecords == null ? new ArrayList<ITaskRecord>() : new ArrayList<>(taskRecords);
    }

    /**
     * Adds a record after the existing ones.
     *
     * @param taskRecord the record
     */
    public void addTaskRecord(ITaskRecord taskRecord) {
        // Appends to the task's own list. After setTaskRecords this is the copy, never the list
        // the caller passed.
        taskRecords.add(taskRecord);
    }

    /**
     * Returns the attachments, a list the caller may change.
     *
     * @return the attachments, never null
     */
    @Override
    public List<IAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Replaces the attachments with a copy of the given list.
     *
     * @param attachments the attachments; null for none
     */
    @Override
    public void setAttachments(List<IAttachment> attachments) {
        // The copy holds the same attachment objects, and so the same content streams, as the
        // caller's list.
        this.attachments = attachments == null ? new ArrayList<IAttachment>() : new ArrayList<>(attachments);
    }

    /**
     * Returns the business entity the task is about.
     *
     * @return the business entity name
     */
    public String getBusinessEntity() {
        return businessEntity;
    }

    /**
     * Sets the business entity the task is about.
     *
     * @param businessEntity the business entity name
     */
    public void setBusinessEntity(String businessEntity) {
        this.businessEntity = businessEntity;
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
     * Returns the interaction whose pending changes the task reviews.
     *
     * @return the interaction id
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction whose pending changes the task reviews.
     *
     * @param interactionId the interaction id
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the interaction that undoes the changes when the task is rejected.
     *
     * @return the reject interaction id
     */
    public String getRejectinteractionId() {
        return rejectinteractionId;
    }

    /**
     * Sets the interaction that undoes the changes when the task is rejected.
     *
     * @param rejectinteractionId the reject interaction id
     */
    public void setRejectinteractionId(String rejectinteractionId) {
        this.rejectinteractionId = rejectinteractionId;
    }

    /**
     * Returns the date from which the changes take effect.
     *
     * @return the effective date
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the date from which the changes take effect.
     *
     * @param effectiveDate the effective date
     */
    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the roles whose members may own the task.
     *
     * @return the role names, as set
     */
    public List<String> getGroups() {
        return groups;
    }

    /**
     * Sets the roles whose members may own the task; the list is kept as given.
     *
     * @param groups the role names
     */
    public void setGroups(List<String> groups) {
        // No copy and no null replacement here, unlike setTaskRecords. A caller who changes its
        // list afterwards changes the task's groups.
        this.groups = groups;
    }

    /**
     * Tells whether the task starts as a draft of its creator.
     *
     * @return true for a draft
     */
    public boolean isInstantiateAsDraft() {
        return instantiateAsDraft;
    }

    /**
     * Sets whether the task starts as a draft of its creator.
     *
     * @param instantiateAsDraft true for a draft
     */
    public void setInstantiateAsDraft(boolean instantiateAsDraft) {
        this.instantiateAsDraft = instantiateAsDraft;
    }
}
