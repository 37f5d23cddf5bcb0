/*
 * Describes a modify change whose object type is TransformationConfiguration. The shared modify
 * execution passes this string to the introspector, and the delete change reports the same string.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Update composite data transformation configuration.
 *
 */

public class ModifyTransformationConfig extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "TransformationConfiguration";
    }
}
