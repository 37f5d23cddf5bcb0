/*
 * Modify change for a component instance, identified by the object type that
 * ModifyComponentInstanceExecution passes to the introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyComponentInstance extends ChangeToModify {
    private static final long serialVersionUID = 3161174220148910987L;

    @Override
    public String getObjectType() {
        return "ComponentInstance";
    }
}
