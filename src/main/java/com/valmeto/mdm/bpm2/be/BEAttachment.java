package com.valmeto.mdm.bpm2.be;

import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;

import java.io.InputStream;
import java.util.Date;

/**
 * A file attached to a task on business entities.
 */
public class BEAttachment implements IAttachment {

    private String id;
    private String name;
    private String contentType;
    private String creator;
    private Date createDate;
    /**
     * Held as given. This class neither reads nor closes the stream, so whoever takes it from
     * getData must close it.
     */
    private InputStream data;

    /**
     * Creates an empty attachment.
     */
    public BEAttachment() {
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Sets the attachment id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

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

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the MIME type.
     *
     * @param contentType the content type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the user who attached the file.
     *
     * @param creator the user name
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Sets when the file was attached.
     *
     * @param createDate the date
     */
    public void setCreateDate(Date createDate) {
        // The Date is kept, not copied, so changing the caller's Date afterwards changes this
        // attachment's date.
        this.createDate = createDate;
    }

    @Override
    public InputStream getData() {
        return data;
    }

    /**
     * Sets the content.
     *
     * @param data the content stream, or null
     */
    public void setData(InputStream data) {
        this.data = data;
    }
}
