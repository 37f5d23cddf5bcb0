package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

/**
 * Response to a {@link SyncCustomResourcesRequest}: the UIDs of the custom resources that were
 * added, deleted and left unchanged.
 */
public class SyncCustomResourcesResponse extends QuanotroResponse {

    /**
     * Fixed at 1 so older serialized responses still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The UIDs of the custom resources that were added. */
    private ArrayList<String> addedCustomResources = new ArrayList<String>();

    /** The UIDs of the custom resources that were deleted. */
    private ArrayList<String> deletedCustomResources = new ArrayList<String>();

    /** The UIDs of the custom resources that were left unchanged. */
    private ArrayList<String> unchangedCustomResources = new ArrayList<String>();

    /**
     * Creates an empty instance.
     */
    public SyncCustomResourcesResponse() {
    }

    /**
     * Returns the UIDs of the custom resources that were added.
     *
     * @return the UIDs of the custom resources that were added
     */
    public ArrayList<String> getAddedCustomResources() {
        // Live list returned; callers see and change the same list the store methods append to.
        return addedCustomResources;
    }

    /**
     * Sets the UIDs of the custom resources that were added.
     *
     * @param addedCustomResources
     *            the UIDs of the custom resources that were added
     */
    public void setAddedCustomResources(ArrayList<String> addedCustomResources) {
        // After a list is set, storeAddedCustomResource appends to that list; setting null makes
        // it throw NullPointerException.
        this.addedCustomResources = addedCustomResources;
    }

    /**
     * Returns the UIDs of the custom resources that were deleted.
     *
     * @return the UIDs of the custom resources that were deleted
     */
    public ArrayList<String> getDeletedCustomResources() {
        return deletedCustomResources;
    }

    /**
     * Sets the UIDs of the custom resources that were deleted.
     *
     * @param deletedCustomResources
     *            the UIDs of the custom resources that were deleted
     */
    public void setDeletedCustomResources(ArrayList<String> deletedCustomResources) {
        this.deletedCustomResources = deletedCustomResources;
    }

    /**
     * Returns the UIDs of the custom resources that were left unchanged.
     *
     * @return the UIDs of the custom resources that were left unchanged
     */
    public ArrayList<String> getUnchangedCustomResources() {
        return unchangedCustomResources;
    }

    /**
     * Sets the UIDs of the custom resources that were left unchanged.
     *
     * @param unchangedCustomResources
     *            the UIDs of the custom resources that were left unchanged
     */
    public void setUnchangedCustomResources(ArrayList<String> unchangedCustomResources) {
        this.unchangedCustomResources = unchangedCustomResources;
    }

    /**
     * Records a custom resource that was added.
     *
     * @param uid
     *            the UID of the resource
     */
    public void storeAddedCustomResource(String uid) {
        // Appends without checking for duplicates or null, so the same UID stored twice appears
        // twice.
        addedCustomResources.add(uid);
    }

    /**
     * Records a custom resource that was deleted.
     *
     * @param uid
     *            the UID of the resource
     */
    public void storeDeletedCustomResource(String uid) {
        // As for added resources, duplicates and nulls are kept in the order they were stored.
        deletedCustomResources.add(uid);
    }

    /**
     * Records a custom resource that was left unchanged.
     *
     * @param uid
     *            the UID of the resource
     */
    public void storeUnchangedCustomResource(String uid) {
        // Nothing stops one UID from being stored in more than one of the three lists.
        unchangedCustomResources.add(uid);
    }
}
