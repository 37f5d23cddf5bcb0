package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The privileges of the user on one secure resource.
 */
public class ResourcePrivilege implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The UID of the resource. */
    private String resourceUid;

    /** Whether the resource is a resource group. */
    private boolean resourceGroup;

    /** Whether the resource was found. */
    private boolean resourceFound;

    /** The names of the privileges held on the resource. */
    private Set<String> privileges = new HashSet<String>();

    /**
     * Creates an empty instance.
     */
    public ResourcePrivilege() {
    }

    /**
     * Creates the privileges of a resource, without privileges.
     *
     * @param resourceUid
     *            the UID of the resource
     * @param resourceGroup
     *            whether the resource is a resource group
     * @param resourceFound
     *            whether the resource was found
     */
    public ResourcePrivilege(String resourceUid, boolean resourceGroup, boolean resourceFound) {
        // The privilege set starts empty, not null. A resource that was not found can still carry
        // a UID.
        this.resourceUid = resourceUid;
        this.resourceGroup = resourceGroup;
        this.resourceFound = resourceFound;
    }

    /**
     * Returns the UID of the resource.
     *
     * @return the UID of the resource
     */
    public String getResourceUid() {
        return resourceUid;
    }

    /**
     * Sets the UID of the resource.
     *
     * @param resourceUid
     *            the UID of the resource
     */
    public void setResourceUid(String resourceUid) {
        this.resourceUid = resourceUid;
    }

    /**
     * Returns whether the resource is a resource group.
     *
     * @return whether the resource is a resource group
     */
    public boolean isResourceGroup() {
        return resourceGroup;
    }

    /**
     * Sets whether the resource is a resource group.
     *
     * @param resourceGroup
     *            whether the resource is a resource group
     */
    public void setResourceGroup(boolean resourceGroup) {
        this.resourceGroup = resourceGroup;
    }

    /**
     * Returns whether the resource was found.
     *
     * @return whether the resource was found
     */
    public boolean isResourceFound() {
        return resourceFound;
    }

    /**
     * Sets whether the resource was found.
     *
     * @param resourceFound
     *            whether the resource was found
     */
    public void setResourceFound(boolean resourceFound) {
        this.resourceFound = resourceFound;
    }

    /**
     * Returns the names of the privileges held on the resource.
     *
     * @return the names of the privileges held on the resource
     */
    public Set<String> getPrivileges() {
        // The set is the instance's own, so changes to it change the instance. Being a HashSet, it
        // keeps no order and holds each name once.
        return privileges;
    }

    /**
     * Sets the names of the privileges held on the resource.
     *
     * @param privileges
     *            the names of the privileges held on the resource
     */
    public void setPrivileges(Set<String> privileges) {
        // Stored as given, without a copy or a null check. After setPrivileges(null),
        // getPrivileges returns null instead of an empty set.
        this.privileges = privileges;
    }
}
