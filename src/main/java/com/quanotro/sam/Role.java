package com.quanotro.sam;

import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * A SAM role of an ORS: its row id, name and external name (the name an external directory knows
 * it by).
 */
public class Role implements Serializable {

    /**
     * Fixed so that serialized roles stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the role of the proxy user, which may only read and execute batch groups.
     */
    public static final String PROXY_USER_ROLE = "Proxy Role";

    /**
     * The only resource the proxy role holds privileges on.
     */
    private static final String PROXY_USER_RESOURCE_UID = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");

    private String rowid;

    private String name;

    private String externalName;

    /**
     * Creates an empty role.
     */
    public Role() {
    }

    /**
     * Creates a role.
     *
     * @param rowid the row id of the role
     * @param name the role name
     * @param externalName the external name, may be null
     */
    public Role(String rowid, String name, String externalName) {
        this.rowid = rowid;
        this.name = name;
        // The external name may be null when no external directory names the role.
        this.externalName = externalName;
    }

    /**
     * Tells whether a proxy user may access the resource: only the batch group resource is open to
     * it.
     *
     * @param resource the resource, with a uid of the form "orsId@objectUid"
     * @return true for the batch group resource
     */
    public static boolean isAllowedForProxyUser(SecureResource resource) {
        // Only the object uid part of "orsId@objectUid" is compared, so the ORS id of the resource
        // does not matter.
        String objectUid = SAManager.SamUtilities.getQuanotroObjectUid(resource.getResourceUid());
        // The constant is the receiver, so a null object uid gives false instead of an exception.
        return PROXY_USER_RESOURCE_UID.equals(objectUid);
    }

    /**
     * Returns the row id.
     */
    public String getRowid() {
        return rowid;
    }

    /**
     * Sets the row id.
     */
    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    /**
     * Returns the role name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the role name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the external name.
     */
    public String getExternalName() {
        return externalName;
    }

    /**
     * Sets the external name.
     */
    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    /**
     * Returns the role name.
     */
    @Override
    public String toString() {
        // Null for a role created empty; string concatenation then shows "null".
        return name;
    }
}
