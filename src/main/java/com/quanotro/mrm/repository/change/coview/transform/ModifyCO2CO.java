/*
 * Describes a modify change whose object type is CO2CO. The shared modify execution passes this
 * string to the introspector.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify inter composite object mapping.
 *
 */

public class ModifyCO2CO extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "CO2CO";
    }
}
