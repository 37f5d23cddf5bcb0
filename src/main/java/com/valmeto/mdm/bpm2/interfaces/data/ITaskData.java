package com.valmeto.mdm.bpm2.interfaces.data;

import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;

import java.util.Date;
import java.util.List;

/**
 * A task as BPM adapters exchange it.
 */
public interface ITaskData {

    /**
     * Returns the task id.
     *
     * @return the task id
     */
    String getTaskId();

    /**
     * Sets the task id.
     *
     * @param taskId the task id
     */
    void setTaskId(String taskId);

    /**
     * Returns the id of the process the task belongs to.
     *
     * @return the process id
     */
    String getProcessId();

    /**
     * Sets the process id.
     *
     * @param processId the process id
     */
    void setProcessId(String processId);

    /**
     * Returns the title.
     *
     * @return the title
     */
    String getTitle();

    /**
     * Sets the title.
     *
     * @param title the title
     */
    void setTitle(String title);

    /**
     * Returns the comments.
     *
     * @return the comments
     */
    String getComments();

    /**
     * Sets the comments.
     *
     * @param comments the comments
     */
    void setComments(String comments);

    /**
     * Returns the priority.
     *
     * @return the priority
     */
    PriorityEnum getPriority();

    /**
     * Sets the priority.
     *
     * @param priority the priority
     */
    void setPriority(PriorityEnum priority);

    /**
     * Returns the status.
     *
     * @return the status
     */
    StatusEnum getStatus();

    /**
     * Sets the status.
     *
     * @param status the status
     */
    void setStatus(StatusEnum status);

    /**
     * Returns the user who owns the task, or null when nobody does.
     *
     * @return the owner
     */
    String getOwner();

    /**
     * Sets the owner.
     *
     * @param owner the owner, or null
     */
    void setOwner(String owner);

    /**
     * Returns the user who created the task.
     *
     * @return the creator
     */
    String getCreator();

    /**
     * Sets the creator.
     *
     * @param creator the creator
     */
    void setCreator(String creator);

    /**
     * Returns when the task was created.
     *
     * @return the creation date
     */
    Date getCreateDate();

    /**
     * Sets the creation date.
     *
     * @param createDate the creation date
     */
    void setCreateDate(Date createDate);

    /**
     * Returns the user who last changed the task.
     *
     * @return the user name
     */
    String getUpdatedBy();

    /**
     * Sets the user who last changed the task.
     *
     * @param updatedBy the user name
     */
    void setUpdatedBy(String updatedBy);

    /**
     * Returns when the task was last changed.
     *
     * @return the date
     */
    Date getLastUpdateDate();

    /**
     * Sets when the task was last changed.
     *
     * @param lastUpdateDate the date
     */
    void setLastUpdateDate(Date lastUpdateDate);

    /**
     * Returns the due date.
     *
     * @return the due date
     */
    Date getDueDate();

    /**
     * Sets the due date.
     *
     * @param dueDate the due date
     */
    void setDueDate(Date dueDate);

    /**
     * Returns the task type.
     *
     * @return the task type
     */
    ITaskType getTaskType();

    /**
     * Sets the task type.
     *
     * @param taskType the task type
     */
    void setTaskType(ITaskType taskType);

    /**
     * Returns the records the task works on.
     *
     * @return the records, never null
     */
    List<ITaskRecord> getTaskRecords();

    /**
     * Sets the records the task works on.
     *
     * @param taskRecords the records
     */
    void setTaskRecords(List<ITaskRecord> taskRecords);

    /**
     * Returns the attached files.
     *
     * @return the attachments, never null
     */
    List<IAttachment> getAttachments();

    /**
     * Sets the attached files.
     *
     * @param attachments the attachments
     */
    void setAttachments(List<IAttachment> attachments);
}
