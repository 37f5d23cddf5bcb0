package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ResourcePrivilege;

import java.util.ArrayList;

/**
 * Response to a {@link GetResourcePrivilegesRequest}: the privileges on each resource.
 */
public class GetResourcePrivilegesResponse extends QuanotroResponse {

    /**
     * Fixed at 1 to keep serialized responses compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The privileges on the resources. */
    private ArrayList<ResourcePrivilege> resourcePrivileges = new ArrayList<ResourcePrivilege>();

    /**
     * Creates an empty instance.
     */
    public GetResourcePrivilegesResponse() {
    }

    /**
     * Returns the privileges on the resources.
     *
     * @return the privileges on the resources
     */
    public ArrayList<ResourcePrivilege> getResourcePrivileges() {
        // Returns the list the response holds, not a copy.
        return resourcePrivileges;
    }

    /**
     * Sets the privileges on the resources.
     *
     * @param resourcePrivileges
     *            the privileges on the resources
     */
    public void setResourcePrivileges(ArrayList<ResourcePrivilege> resourcePrivileges) {
        // Stores the list as given. After setting null, addResourcePrivilege throws
        // NullPointerException.
        this.resourcePrivileges = resourcePrivileges;
    }

    /**
     * Adds the privileges on a resource.
     *
     * @param resourcePrivilege
     *            the privileges on the resource
     */
    public void addResourcePrivilege(ResourcePrivilege resourcePrivilege) {
        // Appends in call order, with no check for duplicate or null entries.
        resourcePrivileges.add(resourcePrivilege);
    }
}
