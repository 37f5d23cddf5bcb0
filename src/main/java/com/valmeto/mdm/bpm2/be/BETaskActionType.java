package com.valmeto.mdm.bpm2.be;

import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;

/**
 * An action of a task type on business entities, with what it does to the task.
 */
public class BETaskActionType implements ITaskActionType {

    /**
     * The name identifies the action. The display name is only shown to users, so matching on it
     * instead of the name would break when labels change.
     */
    private String name;
    private String displayName;
    private String description;
    /**
     * All flags default to false, so an action built without setters neither cancels the task,
     * closes the view nor asks for manual reassignment.
     */
    private boolean cancelTask;
    private boolean closeTaskView;
    private boolean manualReassign;
    /**
     * A type name rather than a type object. It is null when the action leads to no further task
     * type.
     */
    private String nextTaskType;

    /**
     * Creates an empty action.
     */
    public BETaskActionType() {
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the action name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the name shown to users.
     *
     * @param displayName the display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Tells whether the action cancels the task.
     *
     * @return true if it cancels the task
     */
    public boolean isCancelTask() {
        return cancelTask;
    }

    /**
     * Sets whether the action cancels the task.
     *
     * @param cancelTask true if it cancels the task
     */
    public void setCancelTask(boolean cancelTask) {
        this.cancelTask = cancelTask;
    }

    /**
     * Tells whether the task view closes after the action.
     *
     * @return true if the view closes
     */
    public boolean isCloseTaskView() {
        return closeTaskView;
    }

    /**
     * Sets whether the task view closes after the action.
     *
     * @param closeTaskView true if the view closes
     */
    public void setCloseTaskView(boolean closeTaskView) {
        this.closeTaskView = closeTaskView;
    }

    /**
     * Tells whether the user picks the next owner by hand.
     *
     * @return true for manual reassignment
     */
    public boolean isManualReassign() {
        return manualReassign;
    }

    /**
     * Sets whether the user picks the next owner by hand.
     *
     * @param manualReassign true for manual reassignment
     */
    public void setManualReassign(boolean manualReassign) {
        this.manualReassign = manualReassign;
    }

    /**
     * Returns the type of the task the action leads to.
     *
     * @return the next task type name, or null
     */
    public String getNextTaskType() {
        return nextTaskType;
    }

    /**
     * Sets the type of the task the action leads to.
     *
     * @param nextTaskType the next task type name
     */
    public void setNextTaskType(String nextTaskType) {
        // Stored as given, without any check that a task type of that name exists.
        this.nextTaskType = nextTaskType;
    }
}
