package com.quanotro.mrm.workflow;

import java.io.Serializable;

/**
 * A workflow engine registered in the master repository: where it runs, the user the hub logs in
 * with, and the classes of the BPM adapter and merge task generator that drive it.
 */
public class WorkflowEngine implements Serializable {

    /**
     * Changing this breaks reading back engines serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is final and set once in the constructor, with no setters, so an instance keeps
     * the values it was created with.
     */
    private final String type;
    private final String name;
    private final String host;
    /**
     * The port is kept as text and stored as given, with no numeric check.
     */
    private final String port;
    private final String username;
    /**
     * The password is held in plain text and, since the field is not transient, it is part of the
     * serialized form.
     */
    private final String password;
    private final String bpmAdapterClass;
    private final String mergeTaskGeneratorClass;

    /**
     * Creates the engine description.
     *
     * @param type BPM adapter name of the engine, see {@link BpmAdapterName}
     * @param name name of the engine
     * @param host host the engine runs on
     * @param port port the engine listens on
     * @param username user the hub logs in with
     * @param password password of that user, not encrypted
     * @param bpmAdapterClass class name of the BPM adapter
     * @param mergeTaskGeneratorClass class name of the merge task generator
     */
    public WorkflowEngine(String type, String name, String host, String port, String username, String password,
            String bpmAdapterClass, String mergeTaskGeneratorClass) {
        this.type = type;
        this.name = name;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.bpmAdapterClass = bpmAdapterClass;
        this.mergeTaskGeneratorClass = mergeTaskGeneratorClass;
    }

    /**
     * @return the BPM adapter name of the engine
     */
    public String getType() {
        return type;
    }

    /**
     * @return the name of the engine
     */
    public String getName() {
        return name;
    }

    /**
     * @return the host the engine runs on
     */
    public String getHost() {
        return host;
    }

    /**
     * @return the port the engine listens on
     */
    public String getPort() {
        return port;
    }

    /**
     * @return the user the hub logs in with
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return the password of that user, not encrypted
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the class name of the BPM adapter
     */
    public String getBpmAdapterClass() {
        return bpmAdapterClass;
    }

    /**
     * @return the class name of the merge task generator
     */
    public String getMergeTaskGeneratorClass() {
        return mergeTaskGeneratorClass;
    }
}
