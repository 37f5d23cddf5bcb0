package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskActionType;

/**
 * An action of a task type of the older BPM adapter interface, with what it does to the task.
 */
public class IDDTaskActionType implements ITaskActionType {

    /**
     * Plain mutable bean with no checks. The name, displayName and description stay null until
     * set, and any of them may be empty.
     */
    private String name;
    private String displayName;
    private String description;
    /**
     * The three flags start as false. An action read without them neither cancels the task, closes
     * the view nor asks for a manual reassignment.
     */
    private boolean cancelTask;
    private boolean closeTaskView;
    private boolean manualReassign;

    /**
     * Creates an empty instance.
     */
    public IDDTaskActionType() {
    }

    /**
     * Returns the action name.
     *
     * @return the action name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the action name.
     *
     * @param name the action name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name shown to users.
     *
     * @return the name shown to users
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the name shown to users.
     *
     * @param displayName the name shown to users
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
     * Returns whether the action cancels the task.
     *
     * @return whether the action cancels the task
     */
    public boolean isCancelTask() {
        return cancelTask;
    }

    /**
     * Sets whether the action cancels the task.
     *
     * @param cancelTask whether the action cancels the task
     */
    public void setCancelTask(boolean cancelTask) {
        this.cancelTask = cancelTask;
    }

    /**
     * Returns whether the task view closes after the action.
     *
     * @return whether the task view closes after the action
     */
    public boolean isCloseTaskView() {
        return closeTaskView;
    }

    /**
     * Sets whether the task view closes after the action.
     *
     * @param closeTaskView whether the task view closes after the action
     */
    public void setCloseTaskView(boolean closeTaskView) {
        this.closeTaskView = closeTaskView;
    }

    /**
     * Returns whether the user picks the next owner by hand.
     *
     * @return whether the user picks the next owner by hand
     */
    public boolean isManualReassign() {
        return manualReassign;
    }

    /**
     * Sets whether the user picks the next owner by hand.
     *
     * @param manualReassign whether the user picks the next owner by hand
     */
    public void setManualReassign(boolean manualReassign) {
        this.manualReassign = manualReassign;
    }
}
