package com.torsanor.cmx.server.datalayer.hierarchy;

/**
 * This class provides information about the results of relationship updates.
 */
public class HmRelUpdateResponse extends HmRelAddResponse {

    /** The relationship updated by the current request. */
    private HmRelationship rUpdated = null;

    /** Flag indicating if the updated relationship was deleted (only for FK relationships). */
    private boolean relDeleted = false;

    /**
     * Sets whether the input relationship was deleted.
     *
     * @param relDeleted Flag indicating if the relationship was deleted.
     */
    public void setRelDeleted(boolean relDeleted) {
        this.relDeleted = relDeleted;
    }

    /**
     * Gets whether the relationship was deleted. Applicable only for relationship
     * operations cascading upwards.
     *
     * @return Whether the relationship was deleted.
     */
    public boolean wasRelDeleted() {
        return relDeleted;
    }

    /**
     * Gets the relationship that was updated by the request.
     *
     * @return The updated relationship.
     */
    public HmRelationship getRelUpdated() {
        return rUpdated;
    }

    /**
     * Sets the relationship that was updated by the request.
     *
     * @param relUpdated The updated relationship.
     */
    void setRelUpdated(HmRelationship relUpdated) {
        this.rUpdated = relUpdated;
    }

    /**
     * Flag indicating if an existing relationship was updated.
     *
     * @return Whether the relationship was updated.
     */
    public boolean wasRelUpdated() {
        // Updated means a relationship object was recorded; setting it to null turns this back to
        // false.
        return (rUpdated != null);
    }

    /**
     * Generates a textual representation of the object.
     *
     * @return The text representation of the object.
     */
    @Override
    protected StringBuffer toStringPrefix() {
        StringBuffer result = new StringBuffer("Rel Update Response: ");

        // The updated relationship is appended only when one was recorded, so a plain add prints
        // just the flag.
        result.append("Rel Updated=").append(wasRelUpdated());

        if (wasRelUpdated()) {
            result.append("Updated ").append(getRelUpdated());
        }

        return result.append(", ");
    }

    /**
     * Gets whether the foreign key relationship was deleted.
     * <p/>
     * A foreign key relationship counts as deleted when no duplicate was found and
     * no relationship was added or updated.
     *
     * @param request The request containing the update to apply.
     * @return If the foreign key relationship was deleted.
     */
    public boolean wasFkRelDeleted(HmRelUpdateRequest request) {
        // Counts as deleted only for foreign key requests where none of the duplicate, add or
        // update outcomes were recorded, so call it after all of those have been set on this
        // response.
        return (request.isForeignKeyRel()
           && !this.wasDuplicateFound()
           && !this.wasRelAdded()
           && !this.wasRelUpdated());
    }
}
