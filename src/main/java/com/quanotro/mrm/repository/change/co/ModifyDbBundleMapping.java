/*
 * Modify change for a database bundle mapping, identified by the object type that
 * ModifyDbBundleMappingExecution passes to the introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyDbBundleMapping extends ChangeToModify {
    
	private static final long serialVersionUID = -5234950798874330508L;

	@Override
    public String getObjectType() {
        return "DbBundleMapping";
    }
}
