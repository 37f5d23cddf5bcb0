/*
 * Describes a delete change whose object type is the string TransformationConfiguration. The
 * modify change for this configuration reports the same string.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete composite data transformation configuration.
 *
 */

public class DeleteTransformationConfig extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "TransformationConfiguration";
    }
}
