/*
 * A delete-mapping change on a CleanseMappingProxy, which names the mapping by the change's object
 * name.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteMapping extends ChangeToDelete {
	
	@Override
	public String getObjectType() {
		return "CleanseMappingProxy";
	}
	
	public String getName() {
		return getObjectName();
	}

}
