/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * a list of group names.
 */
package com.activevos.api.humantask.wsht.htd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of group names.
 */
public class TGrouplist implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> group;

    /**
     * Creates an empty TGrouplist.
     */
    public TGrouplist() {
        super();
    }

    /**
     * Returns the live list of group names; changes to it change this object.
     *
     * @return the group names, never null
     */
    public List<String> getGroup() {
        if (group == null) {
            group = new ArrayList<String>();
        }
        return group;
    }
}
