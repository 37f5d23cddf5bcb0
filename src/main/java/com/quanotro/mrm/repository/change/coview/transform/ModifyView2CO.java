/*
 * Describes a modify change whose object type is View2CO. The shared modify execution passes this
 * string to the introspector when setting properties.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify view to composite object mapping.
 *
 */

public class ModifyView2CO extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "View2CO";
    }
}
