package com.valmeto.mdm.bpm2.interfaces.taskdef;

import java.util.List;

/**
 * A type of task and the actions that complete it.
 */
public interface ITaskType {

    /**
     * Returns the type name.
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

    /**
     * Returns the task kind, a {@link com.valmeto.mdm.bpm2.enumeration.TaskKindEnum} name.
     *
     * @return the task kind, or null
     */
    String getTaskKind();

    /**
     * Returns the version of the workflow the type belongs to.
     *
     * @return the workflow version
     */
    int getWorkflowVersion();

    /**
     * Returns the actions that complete a task of this type.
     *
     * @return the actions, or null when they were not loaded
     */
    List<ITaskActionType> getTaskActions();
}
