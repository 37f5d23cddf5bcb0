/*
 * Describes a modify change whose object type is XML2BE. The shared modify execution passes this
 * string to the introspector.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify XML to business entity mapping.
 *
 */

public class ModifyXML2BE extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "XML2BE";
    }
}
