package com.valmeto.mdm.bpm.idd;

/**
 * An action as a task type of the older BPM adapter interface lists it: its name and its action
 * type.
 */
public class IDDTaskAction {

    private String name;
    /**
     * Holds the full action type beside the name, and nothing here keeps name and
     * actionType.getName in step, so both must be set.
     */
    private IDDTaskActionType actionType;

    /**
     * Creates an empty instance.
     */
    public IDDTaskAction() {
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
     * Returns the action type.
     *
     * @return the action type
     */
    public IDDTaskActionType getActionType() {
        return actionType;
    }

    /**
     * Sets the action type.
     *
     * @param actionType the action type
     */
    public void setActionType(IDDTaskActionType actionType) {
        this.actionType = actionType;
    }
}
