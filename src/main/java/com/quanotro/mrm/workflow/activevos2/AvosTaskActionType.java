package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * One action a user can take on a task, as defined in the task type of the BPM engine.
 */
public class AvosTaskActionType implements Serializable {

    /**
     * Changing this breaks reading back actions serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the action. */
    private String name;
    /** Name shown to the user; empty to show the name. */
    private String displayName;
    /** Description of the action. */
    private String description;
    /** Whether the action lets the user pick the next owner. */
    private boolean manualReassign;
    /** Whether the action cancels the task. */
    private boolean cancelTask;
    /** Whether the task view closes after the action. */
    private boolean closeTaskView;
    /** Name of the task type the action leads to. */
    private String nextTaskType;

    /**
     * Creates an empty AvosTaskActionType.
     */
    public AvosTaskActionType() {
    }

    /**
     * @return the name of the action
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name of the action
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name shown to the user; empty to show the name
     */
    public String getDisplayName() {
        // Returned as stored, empty or null included; falling back to the name is left to callers.
        return displayName;
    }

    /**
     * @param displayName the name shown to the user; empty to show the name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the description of the action
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description of the action
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return whether the action lets the user pick the next owner
     */
    public boolean isManualReassign() {
        // Like cancelTask and closeTaskView, this flag is false until set.
        return manualReassign;
    }

    /**
     * @param manualReassign whether the action lets the user pick the next owner
     */
    public void setManualReassign(boolean manualReassign) {
        this.manualReassign = manualReassign;
    }

    /**
     * @return whether the action cancels the task
     */
    public boolean isCancelTask() {
        return cancelTask;
    }

    /**
     * @param cancelTask whether the action cancels the task
     */
    public void setCancelTask(boolean cancelTask) {
        this.cancelTask = cancelTask;
    }

    /**
     * @return whether the task view closes after the action
     */
    public boolean isCloseTaskView() {
        return closeTaskView;
    }

    /**
     * @param closeTaskView whether the task view closes after the action
     */
    public void setCloseTaskView(boolean closeTaskView) {
        this.closeTaskView = closeTaskView;
    }

    /**
     * @return the name of the task type the action leads to
     */
    public String getNextTaskType() {
        // This is a name, not an AvosTaskType object, and it is not checked against the task types
        // known here.
        return nextTaskType;
    }

    /**
     * @param nextTaskType the name of the task type the action leads to
     */
    public void setNextTaskType(String nextTaskType) {
        this.nextTaskType = nextTaskType;
    }
}
