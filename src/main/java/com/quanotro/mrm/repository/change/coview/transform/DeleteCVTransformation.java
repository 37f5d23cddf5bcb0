/*
 * Describes a delete change whose object type is the string CVTransformation. All other behaviour
 * comes from the inherited delete-change class.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete composite transformation.
 *
 */

public class DeleteCVTransformation extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "CVTransformation";
    }
}
