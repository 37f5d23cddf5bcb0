package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Where and as whom the hub calls the BPM engine: protocol, host, port, optional tenant and
 * the user with its password.
 */
public class ActiveVOSUri implements Serializable {

    /**
     * Changing this breaks reading back instances serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    /** Protocol of the engine's services, e.g. http or https. */
    private String protocol;
    /** Host the engine runs on. */
    private String host;
    /** Port the engine listens on. */
    private String port;
    /** Tenant of the engine, or null when the engine has none. */
    private String tenant;
    /** User the hub calls the engine as. */
    private String user;
    /** Password of that user. */
    private String password;

    /**
     * Creates an empty ActiveVOSUri.
     */
    public ActiveVOSUri() {
    }

    /**
     * @return the protocol of the engine's services, e.g. http or https
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @param protocol the protocol of the engine's services, e.g. http or https
     */
    public void setProtocol(String protocol) {
        // Stored as given; it is not checked against http or https.
        this.protocol = protocol;
    }

    /**
     * @return the host the engine runs on
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host the engine runs on
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port the engine listens on
     */
    public String getPort() {
        return port;
    }

    /**
     * @param port the port the engine listens on
     */
    public void setPort(String port) {
        // The port is kept as text, with no numeric check.
        this.port = port;
    }

    /**
     * @return the tenant of the engine, or null when the engine has none
     */
    public String getTenant() {
        return tenant;
    }

    /**
     * @param tenant the tenant of the engine, or null when the engine has none
     */
    public void setTenant(String tenant) {
        // Null means the engine has no tenant.
        this.tenant = tenant;
    }

    /**
     * @return the user the hub calls the engine as
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user the user the hub calls the engine as
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the password of that user
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password of that user
     */
    public void setPassword(String password) {
        // Held in plain text and, since the field is not transient, part of the serialized form.
        this.password = password;
    }
}
