/*
 * A modify-mapping change targeting the CleanseMappingProxy object type.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyMapping extends ChangeToModify {

	@Override
	public String getObjectType() {
		return "CleanseMappingProxy";
	}

}
