package com.valmeto.mdm.bpm.interfaces.taskdef;

/**
 * A task type in the older BPM adapter interface.
 */
public interface ITaskType {

    /**
     * Returns the type name.
     *
     * @return the name
     */
    String getName();
}
