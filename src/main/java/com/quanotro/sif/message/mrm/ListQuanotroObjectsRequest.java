package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request for the metadata objects of a type, or of all types, on which the user holds privileges.
 */
public class ListQuanotroObjectsRequest extends QuanotroRequest {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The type of the objects; null means all types. */
    private QuanotroObjectType objectType;

    /** The UID of the object whose child objects are listed. */
    private String parentUid;

    /** The privilege the user must hold on an object; null means any. */
    private PrivilegeType privilege;

    /** Whether only the resources of the user are listed. */
    private boolean userResourcesOnly;

    /**
     * Creates an empty instance.
     */
    public ListQuanotroObjectsRequest() {
    }

    /**
     * Returns the type of the objects; null means all types.
     *
     * @return the type of the objects; null means all types
     */
    public QuanotroObjectType getObjectType() {
        return objectType;
    }

    /**
     * Sets the type of the objects; null means all types.
     *
     * @param objectType
     *            the type of the objects; null means all types
     */
    public void setObjectType(QuanotroObjectType objectType) {
        // Stored as given with no check; null is kept and widens the request to all types.
        this.objectType = objectType;
    }

    /**
     * Returns the UID of the object whose child objects are listed.
     *
     * @return the UID of the object whose child objects are listed
     */
    public String getParentUid() {
        return parentUid;
    }

    /**
     * Sets the UID of the object whose child objects are listed.
     *
     * @param parentUid
     *            the UID of the object whose child objects are listed
     */
    public void setParentUid(String parentUid) {
        // Stored as given with no check; null is kept.
        this.parentUid = parentUid;
    }

    /**
     * Returns the privilege the user must hold on an object; null means any.
     *
     * @return the privilege the user must hold on an object; null means any
     */
    public PrivilegeType getPrivilege() {
        return privilege;
    }

    /**
     * Sets the privilege the user must hold on an object; null means any.
     *
     * @param privilege
     *            the privilege the user must hold on an object; null means any
     */
    public void setPrivilege(PrivilegeType privilege) {
        // Stored as given with no check; null is kept and lets any privilege qualify.
        this.privilege = privilege;
    }

    /**
     * Returns whether only the resources of the user are listed.
     *
     * @return whether only the resources of the user are listed
     */
    public boolean isUserResourcesOnly() {
        // False unless set, so a new request is not limited to the resources of the user.
        return userResourcesOnly;
    }

    /**
     * Sets whether only the resources of the user are listed.
     *
     * @param userResourcesOnly
     *            whether only the resources of the user are listed
     */
    public void setUserResourcesOnly(boolean userResourcesOnly) {
        this.userResourcesOnly = userResourcesOnly;
    }
}
