package com.quanotro.sam;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * A resource whose access is decided by the authorization providers. The uid has the form
 * "orsId@objectUid" (see SAManager.SamUtilities.makeResourceUid); a column resource also names the
 * uid of the table that owns it.
 */
public class SecureResource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceUid;

    private String ownerUid;

    /**
     * Creates a resource without uid.
     */
    public SecureResource() {
    }

    /**
     * Creates a resource without owner.
     *
     * @param resourceUid the resource uid
     */
    public SecureResource(String resourceUid) {
        this.resourceUid = resourceUid;
    }

    /**
     * Creates a resource owned by another resource.
     *
     * @param resourceUid the resource uid
     * @param ownerUid the uid of the owning resource
     */
    public SecureResource(String resourceUid, String ownerUid) {
        this.resourceUid = resourceUid;
        this.ownerUid = ownerUid;
    }

    /**
     * Returns the resource uid.
     */
    public String getResourceUid() {
        return resourceUid;
    }

    /**
     * Sets the resource uid.
     */
    public void setResourceUid(String resourceUid) {
        // The uid takes part in equals and hashCode, so changing it while the resource sits in a
        // hash set or is a map key loses the entry.
        this.resourceUid = resourceUid;
    }

    /**
     * Returns the uid of the owning resource, or null.
     */
    public String getOwnerUid() {
        return ownerUid;
    }

    /**
     * Sets the uid of the owning resource.
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Two resources are equal when their uids and owner uids are.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SecureResource)) {
            return false;
        }
        SecureResource other = (SecureResource) obj;
        // ObjectUtils.equals counts two nulls as equal. An owned and an unowned resource with the
        // same uid are not equal.
        return ObjectUtils.equals(resourceUid, other.resourceUid) && ObjectUtils.equals(ownerUid, other.ownerUid);
    }

    /**
     * Hash code of the uid and owner uid.
     */
    @Override
    public int hashCode() {
        // ObjectUtils.hashCode gives 0 for null. Example: new SecureResource("a") hashes to 31 *
        // 97 = 3007.
        return 31 * ObjectUtils.hashCode(resourceUid) + ObjectUtils.hashCode(ownerUid);
    }

    /**
     * Returns the uid, followed by the owner uid when there is one.
     */
    @Override
    public String toString() {
        // String.valueOf keeps a resource without uid printable as "null".
        return ownerUid == null ? String.valueOf(resourceUid) : resourceUid + " (owner " + ownerUid + ")";
    }
}
