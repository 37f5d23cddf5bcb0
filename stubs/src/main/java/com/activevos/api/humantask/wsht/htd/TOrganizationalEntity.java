/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * a set of users or groups, e.g. the potential owners of a task.
 */
package com.activevos.api.humantask.wsht.htd;

import java.io.Serializable;

/**
 * A set of users or groups, e.g. the potential owners of a task.
 */
public class TOrganizationalEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private TUserlist users;
    private TGrouplist groups;

    /**
     * Creates an empty TOrganizationalEntity.
     */
    public TOrganizationalEntity() {
        super();
    }

    /**
     * Returns the users.
     *
     * @return the users
     */
    public TUserlist getUsers() {
        return users;
    }

    /**
     * Sets the users.
     *
     * @param users the users
     */
    public void setUsers(TUserlist users) {
        this.users = users;
    }

    /**
     * Returns the groups.
     *
     * @return the groups
     */
    public TGrouplist getGroups() {
        return groups;
    }

    /**
     * Sets the groups.
     *
     * @param groups the groups
     */
    public void setGroups(TGrouplist groups) {
        this.groups = groups;
    }
}
