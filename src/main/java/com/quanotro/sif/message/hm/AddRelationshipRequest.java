package com.quanotro.sif.message.hm;

/**
 * Request to add a hierarchy relationship between two entities.
 */
public class AddRelationshipRequest extends ModifyRelationshipRequest {

    /**
     * Fixed serialization version; keep it unless the serialized form changes in an incompatible
     * way.
     */
    private static final long serialVersionUID = 1L;

    /** Flag asking for a generated source key when the record key has none. */
    private boolean generateSourceKey;

    /** Flag asking for the relationship to be added in the pending state. */
    private boolean pending;

    /**
     * Creates an empty add relationship request.
     */
    public AddRelationshipRequest() {
    }

    /**
     * Returns the flag asking for a generated source key when the record key has none.
     *
     * @return the flag asking for a generated source key when the record key has none
     */
    public boolean isGenerateSourceKey() {
        // Defaults to false, so no source key is generated unless a caller asks for one.
        return generateSourceKey;
    }

    /**
     * Sets the flag asking for a generated source key when the record key has none.
     *
     * @param generateSourceKey the flag asking for a generated source key when the record key has none
     */
    public void setGenerateSourceKey(boolean generateSourceKey) {
        this.generateSourceKey = generateSourceKey;
    }

    /**
     * Returns the flag asking for the relationship to be added in the pending state.
     *
     * @return the flag asking for the relationship to be added in the pending state
     */
    public boolean isPending() {
        // Defaults to false: without a call to setPending, the relationship is not asked to be
        // added as pending.
        return pending;
    }

    /**
     * Sets the flag asking for the relationship to be added in the pending state.
     *
     * @param pending the flag asking for the relationship to be added in the pending state
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
