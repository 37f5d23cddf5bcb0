package com.valmeto.mdm.bpm.activevos;

import com.activevos.api.humantask.IllegalAccessFault;
import com.activevos.api.humantask.IllegalArgumentFault;
import com.activevos.api.humantask.IllegalStateFault;
import com.activevos.api.humantask.TaskOperations;
import com.activevos.api.humantask.wsht.htda.TAttachment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.activation.DataHandler;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

/**
 * Helpers for the workflow engine's attachments, file names and dates.
 */
public final class ActiveVOSHelper {

    /**
     * Attachments are sent with their content in the request.
     */
    static final String INLINE_ACCESS_TYPE = "inline";

    /**
     * Format of the dates the engine gives in task properties.
     */
    static final String ACTIVEVOS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private ActiveVOSHelper() {
    }

    /**
     * Attaches a file to a task; the file name is stored encoded (see {@link #encodeFileName}).
     *
     * @param taskOperations the port, acting for the attaching user
     * @param taskId the task id
     * @param name the file name
     * @param contentType the MIME type
     * @param data the content, read to its end; null for an empty file
     * @throws IllegalAccessFault if the user may not attach files to the task
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task takes no attachments in its state
     * @throws IOException if the content cannot be read
     */
    public static void addAttachment(TaskOperations taskOperations, String taskId, String name, String contentType,
            InputStream data) throws IllegalAccessFault, IllegalArgumentFault, IllegalStateFault, IOException {
        // The whole content is held in memory. The stream is not closed here; the caller keeps
        // ownership of it.
        byte[] content = data == null ? new byte[0] : IOUtils.toByteArray(data);
        // The name is stored encoded so that decodeFileName restores it, e.g. "a b.txt" is stored
        // as "a+b.txt".
        taskOperations.addAttachment(taskId, encodeFileName(name), INLINE_ACCESS_TYPE, contentType, content);
    }

    /**
     * Returns the content of an attachment the engine returned. The content may come as bytes,
     * as Base64 text (also inside an XML node), as a data handler or as a stream.
     *
     * @param taskOperations the port the attachment was read through
     * @param attachment the attachment
     * @return the content
     * @throws IOException if the attachment carries no content or it cannot be read
     */
    public static InputStream getAttachmentAsInputStream(TaskOperations taskOperations, TAttachment attachment)
            throws IOException {
        Object value = attachment.getValue();
        // A String value is treated as Base64, never as raw text, and a Node's text content is
        // handled the same way.
        if (value instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) value);
        }
        if (value instanceof InputStream) {
            return (InputStream) value;
        }
        if (value instanceof DataHandler) {
            return ((DataHandler) value).getInputStream();
        }
        if (value instanceof Node) {
            return decodeBase64(((Node) value).getTextContent());
        }
        if (value instanceof String) {
            return decodeBase64((String) value);
        }
        // Attachment info may be absent, in which case the message names the attachment "null".
        String name = attachment.getAttachmentInfo() != null ? attachment.getAttachmentInfo().getName() : null;
        throw new IOException("Attachment " + name + " carries no content"
                + (value == null ? "" : " it can read (" + value.getClass().getName() + ")"));
    }

    /**
     * Encodes a file name so that it can serve as the engine's attachment name and as a content
     * id: UTF-8 URL encoding, e.g. "a b.txt" gives "a+b.txt".
     *
     * @param fileName the file name
     * @return the encoded name, or null for null
     */
    public static String encodeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        try {
            // UTF-8 is always supported, so the catch below cannot be reached in practice.
            // Non-ASCII characters become UTF-8 escapes, e.g. "ü" gives "%C3%BC".
            return URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes a file name encoded by {@link #encodeFileName}. A name that is not validly encoded
     * is returned as it is.
     *
     * @param encodedFileName the encoded name
     * @return the file name, or null for null
     */
    public static String decodeFileName(String encodedFileName) {
        if (encodedFileName == null) {
            return null;
        }
        try {
            // "+" decodes to a space. A name that was stored without encoding and contains "+"
            // therefore comes back changed.
            return URLDecoder.decode(encodedFileName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return encodedFileName;
        }
    }

    /**
     * Parses a date of the engine, "yyyy-MM-dd'T'HH:mm:ss" in the server's time zone; text after
     * the seconds (fractions, zone) is ignored.
     *
     * @param activeVOSDate the date text
     * @return the date, or null for a missing or blank text
     * @throws ParseException if the text does not start with such a date
     */
    public static Date convertDateFromStringToDate(String activeVOSDate) throws ParseException {
        if (StringUtils.isBlank(activeVOSDate)) {
            return null;
        }
        // A new format is created per call because SimpleDateFormat is not thread-safe.
        // Non-lenient parsing rejects out-of-range fields, e.g. month 13.
        SimpleDateFormat format = new SimpleDateFormat(ACTIVEVOS_DATE_FORMAT);
        format.setLenient(false);
        // parse(String) stops after the seconds. Any fraction or zone suffix is ignored, and the
        // time is read in the JVM's default zone.
        return format.parse(activeVOSDate.trim());
    }

    private static InputStream decodeBase64(String text) throws IOException {
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped content decodes. Null or blank text gives empty content.
            return new ByteArrayInputStream(Base64.getMimeDecoder().decode(StringUtils.trimToEmpty(text)));
        } catch (IllegalArgumentException e) {
            throw new IOException("Attachment content is not Base64", e);
        }
    }
}
