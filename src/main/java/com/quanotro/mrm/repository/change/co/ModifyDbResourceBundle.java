/*
 * Modify change for a database resource bundle, carrying its properties under the DbResourceBundle
 * object type for the introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyDbResourceBundle extends ChangeToModify {
    
	private static final long serialVersionUID = 391292726927979173L;

	@Override
    public String getObjectType() {
        return "DbResourceBundle";
    }
}
