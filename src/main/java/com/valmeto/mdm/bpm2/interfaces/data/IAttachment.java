package com.valmeto.mdm.bpm2.interfaces.data;

import java.io.InputStream;
import java.util.Date;

/**
 * A file attached to a task.
 */
public interface IAttachment {

    /**
     * Returns the id that identifies the attachment in the adapter.
     *
     * @return the attachment id
     */
    String getId();

    /**
     * Returns the file name.
     *
     * @return the file name
     */
    String getName();

    /**
     * Returns the MIME type of the content, e.g. "text/plain".
     *
     * @return the content type
     */
    String getContentType();

    /**
     * Returns the content, or null when only the description of the attachment was loaded.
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
     * @return the creation date
     */
    Date getCreateDate();
}
