package com.quanotro.sif.message.hm;

/**
 * Request to update a hierarchy relationship.
 */
public class UpdateRelationshipRequest extends ModifyRelationshipRequest {

    /**
     * Changing this value breaks deserialization of requests written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the relationship type the relationship changes to. */
    private String newRelTypeUid;

    /**
     * Creates an empty update relationship request.
     */
    public UpdateRelationshipRequest() {
    }

    /**
     * Returns the uid of the relationship type the relationship changes to.
     *
     * @return the uid of the relationship type the relationship changes to
     */
    public String getNewRelTypeUid() {
        return newRelTypeUid;
    }

    /**
     * Sets the uid of the relationship type the relationship changes to.
     *
     * @param newRelTypeUid the uid of the relationship type the relationship changes to
     */
    public void setNewRelTypeUid(String newRelTypeUid) {
        // Held apart from the inherited relTypeUid, so a request carries both the current and the
        // new type.
        this.newRelTypeUid = newRelTypeUid;
    }
}
