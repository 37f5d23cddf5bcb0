/*
 * Modify change for a composite-object root, identified by the object type that
 * ModifyCORootExecution passes to the introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyCORoot extends ChangeToModify {
	private static final long serialVersionUID = -3997471814394124753L;

	@Override
    public String getObjectType() {
        return "Root";
    }
}
