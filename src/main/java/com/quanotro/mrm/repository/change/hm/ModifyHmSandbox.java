package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * A modify change for an HM sandbox, identified by its object name.
 */
public class ModifyHmSandbox extends ChangeToModify
{
	public String getObjectType()
	{
		return "HmSandbox";
	}
	
	public String getName()
	{
		return this.getObjectName();
	}
	
	/**
	 * overridden to always add name property.
	 * @return	Array of property changes that define this change
	 */
	public Property[] getProperties()
	{
		Property[] props = super.getProperties();
		// The name property is always set from the object name, so the sandbox can be found by
		// that name even when the change did not list it.
		props = PropertyUtil.setValue(props, "name", this.getObjectName());
		return props;
	}	
}
