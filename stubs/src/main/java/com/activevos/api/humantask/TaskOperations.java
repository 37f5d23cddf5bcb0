/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the standard task operations port. Only the operations the project calls are declared.
 */
package com.activevos.api.humantask;

import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.activevos.api.humantask.wsht.htda.TAttachment;
import com.activevos.api.humantask.wsht.htda.TAttachmentInfo;
import com.activevos.api.humantask.wsht.htda.TTask;
import com.activevos.api.humantask.wsht.htdt.TAnyType;

import java.util.List;

/**
 * Operations on one task at a time, carried out as the user the port was made for.
 */
public interface TaskOperations {

    /**
     * Claims a ready task for the calling user.
     *
     * @param identifier the task id
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task cannot be claimed in its status
     * @throws IllegalAccessFault if the user may not claim it
     */
    void claim(String identifier) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Starts a task the calling user holds.
     *
     * @param identifier the task id
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task cannot be started in its status
     * @throws IllegalAccessFault if the user may not start it
     */
    void start(String identifier) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Releases a task so that its potential owners may claim it again.
     *
     * @param identifier the task id
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task cannot be released in its status
     * @throws IllegalAccessFault if the user may not release it
     */
    void release(String identifier) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Gives a task to another user.
     *
     * @param identifier the task id
     * @param organizationalEntity the user to give it to
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task cannot be delegated in its status
     * @throws IllegalAccessFault if the user may not delegate it
     * @throws RecipientNotAllowed if the task may not go to that user
     */
    void delegate(String identifier, TOrganizationalEntity organizationalEntity)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault, RecipientNotAllowed;

    /**
     * Stores output data of a task without completing it.
     *
     * @param identifier the task id
     * @param part the name of the output part
     * @param taskData the output
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task takes no output in its status
     * @throws IllegalAccessFault if the user may not set its output
     */
    void setOutput(String identifier, String part, TAnyType taskData)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Completes a task with its output.
     *
     * @param identifier the task id
     * @param taskData the output
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task cannot be completed in its status
     * @throws IllegalAccessFault if the user may not complete it
     */
    void complete(String identifier, TAnyType taskData)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Reads the details of a task.
     *
     * @param identifier the task id
     * @return the task
     * @throws IllegalArgumentFault if there is no such task
     */
    TTask getTaskInfo(String identifier) throws IllegalArgumentFault;

    /**
     * Lists the descriptions of a task's attachments.
     *
     * @param identifier the task id
     * @return the descriptions
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task's attachments cannot be read in its status
     * @throws IllegalAccessFault if the user may not read them
     */
    List<TAttachmentInfo> getAttachmentInfos(String identifier)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Reads the attachments of a task that have the given name.
     *
     * @param identifier the task id
     * @param attachmentName the attachment name
     * @return the attachments
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task's attachments cannot be read in its status
     * @throws IllegalAccessFault if the user may not read them
     */
    List<TAttachment> getAttachments(String identifier, String attachmentName)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;

    /**
     * Adds an attachment to a task.
     *
     * @param identifier the task id
     * @param name the attachment name
     * @param accessType how the content is given, e.g. inline
     * @param contentType the content's MIME type
     * @param attachment the content
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task takes no attachments in its status
     * @throws IllegalAccessFault if the user may not add attachments to it
     */
    void addAttachment(String identifier, String name, String accessType, String contentType, Object attachment)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault;
}
