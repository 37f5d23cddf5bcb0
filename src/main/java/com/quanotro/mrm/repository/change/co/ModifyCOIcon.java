/*
 * Modify change for a composite-object icon, whose object type ModifyCOIconExecution passes to the
 * introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyCOIcon extends ChangeToModify {
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "Icon";
    }
}
