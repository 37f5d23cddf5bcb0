/*
 * Describes a modify change whose object type is CVOutput. The shared modify execution passes this
 * string to the introspector when setting properties.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify composite transformation output.
 *
 */

public class ModifyCVOutput extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "CVOutput";
    }
}
