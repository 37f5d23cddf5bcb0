/*
 * Modify change for a composite-object relationship, applied by
 * ModifyCONetworkRelationshipExecution through the introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyCORelationship extends ChangeToModify {
    
	private static final long serialVersionUID = -2656868553363298257L;

    @Override
    public String getObjectType() {
        return "Relationship";
    }
}
