/*
 * Mutable holder for what a write-merge step returns: interaction id, process id and the composite
 * object produced. WriteMergeExecutionContext owns one instance and fills it through its own
 * setters. A null object means no response has been set yet.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;

public class WriteMergeResult {

    private String interactionId;
    private String processId;
    private CompositeObjectBase object;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(final String interactionId) {
        this.interactionId = interactionId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public CompositeObjectBase getObject() {
        return object;
    }

    public void setObject(final CompositeObjectBase object) {
        this.object = object;
    }

}
