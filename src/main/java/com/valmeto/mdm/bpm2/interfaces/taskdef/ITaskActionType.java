package com.valmeto.mdm.bpm2.interfaces.taskdef;

/**
 * An action that completes a task of some type.
 */
public interface ITaskActionType {

    /**
     * Returns the action name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the name shown to users.
     *
     * @return the display name
     */
    String getDisplayName();
}
