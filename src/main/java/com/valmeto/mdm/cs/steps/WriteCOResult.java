/*
 * Holds the outcome of a composite-object write: the written object plus an interaction id and a
 * process id. All three are plain settable properties.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;

public class WriteCOResult {
    private String interactionId;
    private String processId;
    private CompositeObjectBase object;

    public WriteCOResult() {
    }

    /**
     * Sets only the object; interactionId and processId stay null until their setters are called.
     */
    public WriteCOResult( CompositeObjectBase object ) {
        this.object = object;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public CompositeObjectBase getObject() {
        return object;
    }

    public void setObject(CompositeObjectBase object) {
        this.object = object;
    }
}
