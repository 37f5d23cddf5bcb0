package com.quanotro.sif.message.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

/**
 * Request for the privileges on secure resources of the caller, of a user or of a role.
 */
public class GetResourcePrivilegesRequest extends QuanotroRequest {

    /**
     * Fixed at 1 so serialized requests stay readable across changes that Java serialization
     * treats as compatible, such as added fields. Change it only when older serialized forms must
     * be refused.
     */
    private static final long serialVersionUID = 1L;

    /** The UIDs of the resources. */
    private ArrayList<String> resourceUids = new ArrayList<String>();

    /** The name of the user whose privileges are returned. */
    private String userNameForPrivileges;

    /** The name of the role whose privileges are returned. */
    private String roleNameForPrivileges;

    /**
     * Creates an empty instance.
     */
    public GetResourcePrivilegesRequest() {
    }

    /**
     * Returns the UIDs of the resources.
     *
     * @return the UIDs of the resources
     */
    public ArrayList<String> getResourceUids() {
        // Returns the list the request holds, not a copy, so adding to it changes the request.
        return resourceUids;
    }

    /**
     * Sets the UIDs of the resources.
     *
     * @param resourceUids
     *            the UIDs of the resources
     */
    public void setResourceUids(ArrayList<String> resourceUids) {
        // Stores the given list itself. Null is accepted here and rejected later by validate.
        this.resourceUids = resourceUids;
    }

    /**
     * Returns the name of the user whose privileges are returned.
     *
     * @return the name of the user whose privileges are returned
     */
    public String getUserNameForPrivileges() {
        return userNameForPrivileges;
    }

    /**
     * Sets the name of the user whose privileges are returned.
     *
     * @param userNameForPrivileges
     *            the name of the user whose privileges are returned
     */
    public void setUserNameForPrivileges(String userNameForPrivileges) {
        this.userNameForPrivileges = userNameForPrivileges;
    }

    /**
     * Returns the name of the role whose privileges are returned.
     *
     * @return the name of the role whose privileges are returned
     */
    public String getRoleNameForPrivileges() {
        return roleNameForPrivileges;
    }

    /**
     * Sets the name of the role whose privileges are returned.
     *
     * @param roleNameForPrivileges
     *            the name of the role whose privileges are returned
     */
    public void setRoleNameForPrivileges(String roleNameForPrivileges) {
        this.roleNameForPrivileges = roleNameForPrivileges;
    }

    /**
     * Checks that the request names at least one resource, and at most one of a user and a role.
     *
     * @throws SipRuntimeException
     *             if the request is not valid
     */
    public void validate() {
        // Both checks are needed: the field starts as an empty list, but the setter can replace it
        // with null.
        if (resourceUids == null || resourceUids.isEmpty()) {
            throw SipRuntimeException.createNotExternalized("Required field is missing: resourceUids", this, null);
        }
        // Passing with neither name set is allowed. Only null counts as unset, so an empty string
        // counts as given and can trigger this error.
        if (userNameForPrivileges != null && roleNameForPrivileges != null) {
            throw SipRuntimeException.createNotExternalized(
                    "Only one of userNameForPrivileges and roleNameForPrivileges may be given", this, null);
        }
    }
}
