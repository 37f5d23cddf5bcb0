package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.interfaces.data.IAttachment;

import java.io.InputStream;
import java.util.Date;

/**
 * A file attached to a task of the older BPM adapter interface.
 */
public class IDDAttachment implements IAttachment {

    private String id;
    private String name;
    private String contentType;
    /**
     * The same stream is returned on every getData call. Reading it once consumes it, and closing
     * it is left to whoever reads it.
     */
    private InputStream data;
    private String creator;
    /**
     * The Date is stored and returned without a copy, so changing it changes this attachment.
     */
    private Date createDate;

    /**
     * Creates an empty instance.
     */
    public IDDAttachment() {
    }

    /**
     * Returns the attachment id.
     *
     * @return the attachment id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Sets the attachment id.
     *
     * @param id the attachment id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the file name.
     *
     * @return the file name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the file name.
     *
     * @param name the file name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the MIME type of the content.
     *
     * @return the MIME type of the content
     */
    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the MIME type of the content.
     *
     * @param contentType the MIME type of the content
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the content, or null.
     *
     * @return the content, or null
     */
    @Override
    public InputStream getData() {
        return data;
    }

    /**
     * Sets the content, or null.
     *
     * @param data the content, or null
     */
    public void setData(InputStream data) {
        this.data = data;
    }

    /**
     * Returns the user who attached the file.
     *
     * @return the user who attached the file
     */
    @Override
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the user who attached the file.
     *
     * @param creator the user who attached the file
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Returns when the file was attached.
     *
     * @return when the file was attached
     */
    @Override
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Sets when the file was attached.
     *
     * @param createDate when the file was attached
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
