package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;
import java.util.List;

/**
 * Actions a user can take on a task.
 */
public class AvosActions implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The actions, in display order. */
    private List<AvosTaskActionType> actions;

    /**
     * Creates an empty AvosActions.
     */
    public AvosActions() {
    }

    /**
     * @return the actions, in display order
     */
    public List<AvosTaskActionType> getActions() {
        // Null until set; the returned list is the stored one, not a copy.
        return actions;
    }

    /**
     * @param actions the actions, in display order
     */
    public void setActions(List<AvosTaskActionType> actions) {
        // The list is kept by reference, so later changes by the caller show here.
        this.actions = actions;
    }
}
