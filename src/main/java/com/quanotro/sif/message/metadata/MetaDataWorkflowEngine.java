package com.quanotro.sif.message.metadata;

/**
 * Metadata of a workflow engine and the adapter used to reach it.
 */
public class MetaDataWorkflowEngine extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Adapter name. */
    private String type;

    /** Class name of the adapter. */
    private String adapterClassName;

    /** Host of the engine. */
    private String host;

    /** Port of the engine. */
    private String port;

    /** User name for the engine. */
    private String username;

    /** Password for the engine. */
    private String password;

    /** Protocol used to reach the engine. */
    private String protocol;

    /**
     * Creates an empty workflow engine metadata.
     */
    public MetaDataWorkflowEngine() {
    }

    /**
     * Returns the adapter name.
     *
     * @return the adapter name
     */
    public String getType() {
        // The adapter name and adapterClassName are set separately, and nothing here keeps them
        // consistent.
        return type;
    }

    /**
     * Sets the adapter name.
     *
     * @param type the adapter name
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the class name of the adapter.
     *
     * @return the class name of the adapter
     */
    public String getAdapterClassName() {
        return adapterClassName;
    }

    /**
     * Sets the class name of the adapter.
     *
     * @param adapterClassName the class name of the adapter
     */
    public void setAdapterClassName(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    /**
     * Returns the host of the engine.
     *
     * @return the host of the engine
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the host of the engine.
     *
     * @param host the host of the engine
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the port of the engine.
     *
     * @return the port of the engine
     */
    public String getPort() {
        // The port is kept as text. Nothing here checks that it is a number or lies in the range 0
        // to 65535, so callers that convert it must handle a bad value.
        return port;
    }

    /**
     * Sets the port of the engine.
     *
     * @param port the port of the engine
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Returns the user name for the engine.
     *
     * @return the user name for the engine
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the user name for the engine.
     *
     * @param username the user name for the engine
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password for the engine.
     *
     * @return the password for the engine
     */
    public String getPassword() {
        // Returns the same String that was set; no encoding or transformation is applied here.
        return password;
    }

    /**
     * Sets the password for the engine.
     *
     * @param password the password for the engine
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the protocol used to reach the engine.
     *
     * @return the protocol used to reach the engine
     */
    public String getProtocol() {
        // The protocol is free text, and no set of allowed values is enforced here.
        return protocol;
    }

    /**
     * Sets the protocol used to reach the engine.
     *
     * @param protocol the protocol used to reach the engine
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
