package com.valmeto.mdm.bpm2.be;

/**
 * Helpers shared by the BPM adapters on business entities: user names qualified with an
 * application ("application/user") and attachment ids made of a task id and a file name.
 */
public final class BPMHelper {

    /**
     * Separates the application from the user in a qualified user name.
     */
    private static final char APPLICATION_SEPARATOR = '/';

    /**
     * Separates the task id from the file name in an attachment id. File names are stored
     * encoded by the adapters, so the last separator is the one that counts.
     */
    private static final char ATTACHMENT_SEPARATOR = ':';

    /**
     * Holds only static helpers and is never instantiated.
     */
    private BPMHelper() {
    }

    /**
     * Returns the application part of a user name such as "hub/jdoe".
     *
     * @param username the user name
     * @return the application name, or null for a null name or a name without application
     */
    public static String getApplicationName(String username) {
        if (username == null) {
            return null;
        }
        // The first '/' splits the name. In "a/b/c" the application is "a" and the user is "b/c",
        // the same split getUserWithNoApplicationName uses.
        int index = username.indexOf(APPLICATION_SEPARATOR);
        return index < 0 ? null : username.substring(0, index);
    }

    /**
     * Returns the user part of a user name such as "hub/jdoe".
     *
     * @param username the user name
     * @return the name after the application, the name itself when it has no application, or
     *         null for a null name
     */
    public static String getUserWithNoApplicationName(String username) {
        if (username == null) {
            return null;
        }
        int index = username.indexOf(APPLICATION_SEPARATOR);
        return index < 0 ? username : username.substring(index + 1);
    }

    /**
     * Builds the id of an attachment from its task and its stored file name, e.g. "1024:a.txt".
     *
     * @param taskId the task id
     * @param filename the stored file name
     * @return the attachment id
     */
    public static String createAttachmentId(String taskId, String filename) {
        // Nothing is checked here. A null task id or file name becomes the text "null", and a ':'
        // in the file name would move the split: "1024:a:b.txt" parses as task "1024:a" and file
        // "b.txt".
        return taskId + ATTACHMENT_SEPARATOR + filename;
    }

    /**
     * Returns the task id of an attachment id built by {@link #createAttachmentId}.
     *
     * @param attachmentId the attachment id
     * @return the task id
     * @throws IllegalArgumentException if the id has no separator
     */
    public static String getTaskIdFromAttachmentId(String attachmentId) {
        // An id starting with ':' gives an empty task id, e.g. ":a.txt" gives "".
        return attachmentId.substring(0, separatorIndex(attachmentId));
    }

    /**
     * Returns the stored file name of an attachment id built by {@link #createAttachmentId}.
     *
     * @param attachmentId the attachment id
     * @return the stored file name
     * @throws IllegalArgumentException if the id has no separator
     */
    public static String getFilenameFromAttachmentId(String attachmentId) {
        // An id ending in ':' gives an empty file name, e.g. "1024:" gives "".
        return attachmentId.substring(separatorIndex(attachmentId) + 1);
    }

    private static int separatorIndex(String attachmentId) {
        // A null id is reported like one without a separator, as IllegalArgumentException rather
        // than NullPointerException.
        int index = attachmentId == null ? -1 : attachmentId.lastIndexOf(ATTACHMENT_SEPARATOR);
        if (index < 0) {
            throw new IllegalArgumentException("Not an attachment id: " + attachmentId);
        }
        return index;
    }
}
