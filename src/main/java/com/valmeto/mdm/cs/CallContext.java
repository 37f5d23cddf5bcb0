package com.valmeto.mdm.cs;

import com.quanotro.sif.message.Password;

import java.io.Serializable;

/**
 * Who calls a composite service, and for which ORS: the ORS id, the user name and either a
 * password or a security payload. It also carries the version of the schemas the caller built its
 * data objects with, which the server checks against its own.
 */
public class CallContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orsId;
    private String username;
    private Password password;
    private byte[] payload;
    /**
     * Null until set. The client fills it from its helper context before a request is sent without
     * one.
     */
    private String reposVersion;

    /**
     * Creates an empty context; the fields are filled through the setters.
     */
    public CallContext() {
    }

    /**
     * Creates the context of a caller that authenticates with a password.
     *
     * @param orsId
     *            the ORS id
     * @param username
     *            the user name
     * @param password
     *            the password in clear text, may be null
     */
    public CallContext(String orsId, String username, String password) {
        this.orsId = orsId;
        this.username = username;
        // A null password stays null rather than being wrapped, so getPassword then returns null.
        this.password = password == null ? null : new Password(password);
    }

    /**
     * Creates the context of a caller that authenticates with a security payload.
     *
     * @param orsId
     *            the ORS id
     * @param username
     *            the user name
     * @param payload
     *            the security payload
     */
    public CallContext(String orsId, String username, byte[] payload) {
        this.orsId = orsId;
        this.username = username;
        // The array is stored as given, not copied, so later changes by the caller show through.
        this.payload = payload;
    }

    /**
     * @return the ORS id
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * @param orsId
     *            the ORS id
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    /**
     * @return the user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username
     *            the user name
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password, or null
     */
    public Password getPassword() {
        return password;
    }

    /**
     * @param password
     *            the password
     */
    public void setPassword(Password password) {
        this.password = password;
    }

    /**
     * @return the security payload, or null
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * @param payload
     *            the security payload
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * @return the version of the schemas the caller works with, or null
     */
    public String getReposVersion() {
        return reposVersion;
    }

    /**
     * @param reposVersion
     *            the version of the schemas the caller works with
     */
    public void setReposVersion(String reposVersion) {
        this.reposVersion = reposVersion;
    }

    /**
     * Describes the context for the log, without password or payload.
     */
    @Override
    public String toString() {
        // Password and payload are left out, so logging a context never writes the credentials.
        return "CallContext [orsId=" + orsId + ", username=" + username + ", reposVersion=" + reposVersion + "]";
    }
}
