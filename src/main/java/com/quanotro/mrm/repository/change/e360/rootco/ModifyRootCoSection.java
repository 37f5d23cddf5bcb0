package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify change for a root CO section; the type name ties it to the section proxy during
 * introspection.
 */
public class ModifyRootCoSection extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "RootCoSection";
    }

}
