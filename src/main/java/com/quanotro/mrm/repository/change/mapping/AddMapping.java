/*
 * An add-mapping change whose object type is the CleanseMappingProxy, with the change's object
 * name doubling as the mapping name.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

public class AddMapping extends ChangeToAdd {

	@Override
	public String getObjectType() {
		return "CleanseMappingProxy";
	}
	
	public String getName() {
		return getObjectName();
	}
	
	@Override
	public Property[] getProperties() {
		Property[] props = super.getProperties();
		// Forces the "name" property to the object name and keeps the array that setValue returns.
		props = PropertyUtil.setValue(props, "name" , getObjectName());
		return props;
	}

}
