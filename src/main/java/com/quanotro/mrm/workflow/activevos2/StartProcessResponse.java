package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Answer of the BPM engine to a started task process.
 */
public class StartProcessResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Id of the started process. */
    private String processId;

    /**
     * Creates an empty StartProcessResponse.
     */
    public StartProcessResponse() {
    }

    /**
     * @return the id of the started process
     */
    public String getProcessId() {
        // Null until setProcessId is called, so a response built with the no-argument constructor
        // carries no id.
        return processId;
    }

    /**
     * @param processId the id of the started process
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }
}
