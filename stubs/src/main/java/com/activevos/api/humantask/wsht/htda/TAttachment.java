/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * a task attachment. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.wsht.htda;

import java.io.Serializable;

/**
 * A task attachment and its description.
 */
public class TAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private TAttachmentInfo attachmentInfo;

    private Object value;

    /**
     * Creates an empty TAttachment.
     */
    public TAttachment() {
        super();
    }

    /**
     * Returns the attachment info.
     *
     * @return the attachment info
     */
    public TAttachmentInfo getAttachmentInfo() {
        return attachmentInfo;
    }

    /**
     * Sets the attachment info.
     *
     * @param attachmentInfo the attachment info
     */
    public void setAttachmentInfo(TAttachmentInfo attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    /**
     * Returns the attachment's content.
     *
     * @return the content
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the attachment's content.
     *
     * @param value the content
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
