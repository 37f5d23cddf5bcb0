package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The result of a request for one cross reference record.
 */
public class XrefResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The key of the cross reference record. */
    private XrefKey xrefKey;

    /** Whether the request succeeded for the record; the processors set false where it failed. */
    private boolean success = true;

    /** The message about the record. */
    private String message;

    /**
     * Creates an empty instance.
     */
    public XrefResult() {
    }

    /**
     * Returns the key of the cross reference record.
     *
     * @return the key of the cross reference record
     */
    public XrefKey getXrefKey() {
        return xrefKey;
    }

    /**
     * Sets the key of the cross reference record.
     *
     * @param xrefKey
     *            the key of the cross reference record
     */
    public void setXrefKey(XrefKey xrefKey) {
        this.xrefKey = xrefKey;
    }

    /**
     * Returns whether the request succeeded for the record.
     *
     * @return whether the request succeeded for the record
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets whether the request succeeded for the record.
     *
     * @param success
     *            whether the request succeeded for the record
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the message about the record.
     *
     * @return the message about the record
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message about the record.
     *
     * @param message
     *            the message about the record
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
