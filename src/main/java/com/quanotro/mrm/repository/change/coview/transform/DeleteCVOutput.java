package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * A change to delete the mrm object {@link com.quanotro.mrm.repository.beans.schema.CVOutput}
 */
public class DeleteCVOutput extends ChangeToDelete {
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} **/
    @Override
    public String getObjectType() {
        // Uses the same object type string as the matching add change, so both refer to one kind
        // of object.
        return "CVOutput";
    }
}
