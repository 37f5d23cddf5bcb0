/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the port behind AeB4PTaskClientTaskOperations. It works on the tasks of the stand-in engine
 * (AeTaskEngine) at its endpoint address, as the user the X-AeRunAs header names.
 */
package com.activevos.api.humantask;

import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.activevos.api.humantask.wsht.htda.TAttachment;
import com.activevos.api.humantask.wsht.htda.TAttachmentInfo;
import com.activevos.api.humantask.wsht.htda.TTask;
import com.activevos.api.humantask.wsht.htdt.TAnyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard task operations port of the engine.
 */
class TaskOperationsPort extends AePort implements TaskOperations {

    /** {@inheritDoc} */
    @Override
    public void claim(String identifier) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        engine().claim(identifier, runAsUser());
    }

    /** {@inheritDoc} */
    @Override
    public void start(String identifier) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        engine().start(identifier, runAsUser());
    }

    /** {@inheritDoc} */
    @Override
    public void release(String identifier) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        engine().release(identifier, runAsUser());
    }

    /** {@inheritDoc} */
    @Override
    public void delegate(String identifier, TOrganizationalEntity organizationalEntity)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault, RecipientNotAllowed {
        engine().delegate(identifier, runAsUser(), organizationalEntity);
    }

    /**
     * Stores the output of the task; the part name is not kept, the task has one output.
     */
    @Override
    public void setOutput(String identifier, String part, TAnyType taskData)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        engine().output(identifier, runAsUser(), taskData == null ? null : taskData.getContent(), false);
    }

    /** {@inheritDoc} */
    @Override
    public void complete(String identifier, TAnyType taskData)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        engine().output(identifier, runAsUser(), taskData == null ? null : taskData.getContent(), true);
    }

    /** {@inheritDoc} */
    @Override
    public TTask getTaskInfo(String identifier) throws IllegalArgumentFault {
        return engine().info(identifier);
    }

    /** {@inheritDoc} */
    @Override
    public List<TAttachmentInfo> getAttachmentInfos(String identifier)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        List<TAttachmentInfo> infos = new ArrayList<TAttachmentInfo>();
        for (TAttachment attachment : engine().attachments(identifier, null)) {
            infos.add(attachment.getAttachmentInfo());
        }
        return infos;
    }

    /** {@inheritDoc} */
    @Override
    public List<TAttachment> getAttachments(String identifier, String attachmentName)
            throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        return engine().attachments(identifier, attachmentName);
    }

    /**
     * Adds the attachment; its content is kept as given, whatever the access type.
     */
    @Override
    public void addAttachment(String identifier, String name, String accessType, String contentType,
            Object attachment) throws IllegalArgumentFault, IllegalStateFault, IllegalAccessFault {
        engine().attach(identifier, runAsUser(), name, contentType, attachment);
    }
}
