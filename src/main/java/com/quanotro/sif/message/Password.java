package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The password of a request, in clear text or encrypted.
 */
public class Password implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The password text. */
    private String password;

    /** Whether the password text is encrypted. */
    private boolean encrypted;

    /**
     * Creates an empty instance.
     */
    public Password() {
    }

    /**
     * Creates a clear text password.
     *
     * @param password
     *            the password
     */
    public Password(String password) {
        // The text is taken as clear text: encrypted stays false.
        this.password = password;
    }

    /**
     * Creates a password.
     *
     * @param password
     *            the password text
     * @param encrypted
     *            whether the text is encrypted
     */
    public Password(String password, boolean encrypted) {
        this.password = password;
        this.encrypted = encrypted;
    }

    /**
     * Returns the password text.
     *
     * @return the password text
     */
    public String getPassword() {
        // Returned as stored. This class neither encrypts nor decrypts, and isEncrypted tells how
        // the text must be read.
        return password;
    }

    /**
     * Sets the password text.
     *
     * @param password
     *            the password text
     */
    public void setPassword(String password) {
        // The encrypted flag is left alone; set both when switching between clear and encrypted
        // text.
        this.password = password;
    }

    /**
     * Returns whether the password text is encrypted.
     *
     * @return whether the password text is encrypted
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Sets whether the password text is encrypted.
     *
     * @param encrypted
     *            whether the password text is encrypted
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
