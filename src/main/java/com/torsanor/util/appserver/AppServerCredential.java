package com.torsanor.util.appserver;

import java.io.Serializable;

/**
 * User name and password of an application server administrator, passed from the console to the
 * server when a datasource is created, deleted or configured on the application server.
 */
public class AppServerCredential implements Serializable {
    /**
     * A fixed id keeps serialized credentials readable between console and server while both use
     * the same fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both fields stay null after the no-argument constructor; nothing here checks or trims them.
     */
    private String username;
    private String password;

    /**
     * Creates an empty credential.
     */
    public AppServerCredential() {
    }

    /**
     * Creates a credential with the given user name and password.
     *
     * @param username the application server user name
     * @param password the application server password
     */
    public AppServerCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * @return the application server user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the application server user name
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the application server password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the application server password
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
