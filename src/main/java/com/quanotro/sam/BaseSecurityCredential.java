package com.quanotro.sam;

import java.io.Serializable;

/**
 * The credentials a caller presents: a user name with either a password or a security payload
 * (a signed certificate payload, a user-and-hash payload or an MDM session payload).
 */
public class BaseSecurityCredential implements Serializable {

    /**
     * Fixed so that serialized credentials stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String username;

    private String password;

    private byte[] payload;

    /**
     * Creates empty credentials.
     */
    public BaseSecurityCredential() {
    }

    /**
     * Returns the user name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the user name.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password, or null when the credentials carry a payload instead.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the security payload, or null.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Sets the security payload.
     */
    public void setPayload(byte[] payload) {
        // The array is kept as passed, not copied, so later changes by the caller show through.
        this.payload = payload;
    }

    /**
     * Names the user only; the password and payload are never printed.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[username=" + username + "]";
    }
}
