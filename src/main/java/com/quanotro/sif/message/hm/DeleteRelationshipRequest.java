package com.quanotro.sif.message.hm;

/**
 * Request to delete a hierarchy relationship.
 */
public class DeleteRelationshipRequest extends RelationshipRequestBase {

    /**
     * Fixed serialization version; keep it unless the serialized form changes in an incompatible
     * way.
     */
    private static final long serialVersionUID = 1L;

    /** Flag asking for the delete to be recorded for the source system only (SMOS). */
    private boolean deleteAsSMOS;

    /**
     * Creates an empty delete relationship request.
     */
    public DeleteRelationshipRequest() {
    }

    /**
     * Returns the flag asking for the delete to be recorded for the source system only (SMOS).
     *
     * @return the flag asking for the delete to be recorded for the source system only (SMOS)
     */
    public boolean isDeleteAsSMOS() {
        // Defaults to false, so a delete is not marked source-system-only unless set.
        return deleteAsSMOS;
    }

    /**
     * Sets the flag asking for the delete to be recorded for the source system only (SMOS).
     *
     * @param deleteAsSMOS the flag asking for the delete to be recorded for the source system only (SMOS)
     */
    public void setDeleteAsSMOS(boolean deleteAsSMOS) {
        this.deleteAsSMOS = deleteAsSMOS;
    }
}
