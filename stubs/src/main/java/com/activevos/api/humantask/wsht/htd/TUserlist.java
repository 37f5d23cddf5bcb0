/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * a list of user names.
 */
package com.activevos.api.humantask.wsht.htd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of user names.
 */
public class TUserlist implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> user;

    /**
     * Creates an empty TUserlist.
     */
    public TUserlist() {
        super();
    }

    /**
     * Returns the live list of user names; changes to it change this object.
     *
     * @return the user names, never null
     */
    public List<String> getUser() {
        if (user == null) {
            user = new ArrayList<String>();
        }
        return user;
    }
}
