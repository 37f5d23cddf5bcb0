/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the description of a task attachment. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.wsht.htda;

import java.io.Serializable;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Description of a task attachment: name, content type, who attached it and when.
 */
public class TAttachmentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String contentType;
    private String attachedBy;
    private XMLGregorianCalendar attachedAt;

    /**
     * Creates an empty TAttachmentInfo.
     */
    public TAttachmentInfo() {
        super();
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the content type.
     *
     * @return the content type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the content type.
     *
     * @param contentType the content type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the attached by.
     *
     * @return the attached by
     */
    public String getAttachedBy() {
        return attachedBy;
    }

    /**
     * Sets the attached by.
     *
     * @param attachedBy the attached by
     */
    public void setAttachedBy(String attachedBy) {
        this.attachedBy = attachedBy;
    }

    /**
     * Returns the attached at.
     *
     * @return the attached at
     */
    public XMLGregorianCalendar getAttachedAt() {
        return attachedAt;
    }

    /**
     * Sets the attached at.
     *
     * @param attachedAt the attached at
     */
    public void setAttachedAt(XMLGregorianCalendar attachedAt) {
        this.attachedAt = attachedAt;
    }
}
