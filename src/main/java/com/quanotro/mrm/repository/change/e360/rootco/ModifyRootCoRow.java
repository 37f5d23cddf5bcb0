package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify change for a root CO row; the type name ties it to the row proxy during introspection.
 */
public class ModifyRootCoRow extends ChangeToModify {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "RootCoRow";
    }

}
