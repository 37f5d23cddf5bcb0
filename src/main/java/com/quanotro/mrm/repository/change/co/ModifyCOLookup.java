/*
 * Modify change for a composite-object lookup, identified by the object type that
 * ModifyCOLookupExecution hands to the introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyCOLookup extends ChangeToModify {
    
	private static final long serialVersionUID = 5574699701114883907L;

    @Override
    public String getObjectType() {
        return "Lookup";
    }
}
