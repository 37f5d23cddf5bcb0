package com.quanotro.sam;

import java.io.Serializable;

/**
 * The decision of an authorization provider on one secure resource.
 */
public class AuthorizationDecision implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null after the no-argument constructor.
     */
    private String resourceUid;

    /**
     * Defaults to false, so the no-argument constructor yields a denial.
     */
    private boolean allowed;

    private boolean privateResource;

    /**
     * Creates a denial without resource.
     */
    public AuthorizationDecision() {
    }

    /**
     * Creates a decision on a resource that is not private.
     *
     * @param resourceUid the resource uid
     * @param allowed whether access is granted
     */
    public AuthorizationDecision(String resourceUid, boolean allowed) {
        // Delegates with privateResource false, so this form never marks a resource private.
        this(resourceUid, allowed, false);
    }

    /**
     * Creates a decision.
     *
     * @param resourceUid the resource uid
     * @param allowed whether access is granted
     * @param privateResource true when the resource is private or outside the resource hierarchy, so
     *            that no role can be granted access to it
     */
    public AuthorizationDecision(String resourceUid, boolean allowed, boolean privateResource) {
        this.resourceUid = resourceUid;
        this.allowed = allowed;
        this.privateResource = privateResource;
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
        this.resourceUid = resourceUid;
    }

    /**
     * Returns whether access is granted.
     */
    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Sets whether access is granted.
     */
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Returns whether the resource is private (or not in the resource hierarchy).
     */
    public boolean isPrivateResource() {
        return privateResource;
    }

    /**
     * Sets whether the resource is private.
     */
    public void setPrivateResource(boolean privateResource) {
        this.privateResource = privateResource;
    }

    /**
     * Returns the uid with the decision.
     */
    @Override
    public String toString() {
        // A null uid prints as "null". For example, ("R1", true, true) prints "R1: allowed
        // (private)" and ("R1", false) prints "R1: denied".
        return resourceUid + (allowed ? ": allowed" : ": denied") + (privateResource ? " (private)" : "");
    }
}
