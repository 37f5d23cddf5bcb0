package com.valmeto.mdm.bpm.interfaces.data;

import java.io.InputStream;
import java.util.Date;

/**
 * A file attached to a task, in the older BPM adapter interface.
 */
public interface IAttachment {

    /**
     * Returns the attachment id.
     *
     * @return the id
     */
    String getId();

    /**
     * Returns the file name.
     *
     * @return the file name
     */
    String getName();

    /**
     * Returns the MIME type of the content.
     *
     * @return the content type
     */
    String getContentType();

    /**
     * Returns the content, or null when it was not loaded.
     *
     * @return the content stream, or null
     */
    InputStream getData();

    /**
     * Returns the user who attached the file.
     *
     * @return the user name
     */
    String getCreator();

    /**
     * Returns when the file was attached.
     *
     * @return the date
     */
    Date getCreateDate();
}
