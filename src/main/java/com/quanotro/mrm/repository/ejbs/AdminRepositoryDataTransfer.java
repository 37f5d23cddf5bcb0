package com.quanotro.mrm.repository.ejbs;

import java.io.Serializable;

/**
 * One chunk of a serialized object held by the server under a label, as returned by
 * {@link AdminRepository#getObjectArray}. found is false when nothing is stored under the label;
 * a found transfer without data marks the end of the object.
 */
public class AdminRepositoryDataTransfer implements Serializable {

    /**
     * Fixed so that both sides of a call agree on the serialized form while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * False by default, so a transfer made with the no-argument constructor reports nothing
     * stored.
     */
    private boolean found;

    /**
     * Null on a found transfer marks the end of the object, so found is checked before data.
     */
    private byte[] data;

    /**
     * Creates a transfer that has found nothing and holds no data.
     */
    public AdminRepositoryDataTransfer() {
    }

    /**
     * @return true if an object is stored under the requested label
     */
    public boolean isFound() {
        return found;
    }

    /**
     * @param found true if an object is stored under the requested label
     */
    public void setFound(boolean found) {
        this.found = found;
    }

    /**
     * @return the bytes of this chunk, or null past the end of the object
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @param data the bytes of this chunk
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
