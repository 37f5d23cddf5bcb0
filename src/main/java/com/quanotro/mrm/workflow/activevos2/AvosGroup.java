package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;
import java.util.List;

/**
 * Groups ("orsId roleName") that may work on a task.
 */
public class AvosGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Group names, each qualified by its ORS id. */
    private List<String> groups;

    /**
     * Creates an empty AvosGroup.
     */
    public AvosGroup() {
    }

    /**
     * @return the group names, each qualified by its ORS id
     */
    public List<String> getGroups() {
        // Null until set; the returned list is the stored one, not a copy.
        return groups;
    }

    /**
     * @param groups the group names, each qualified by its ORS id
     */
    public void setGroups(List<String> groups) {
        // Entries are kept as given and not checked for the "orsId roleName" form.
        this.groups = groups;
    }
}
