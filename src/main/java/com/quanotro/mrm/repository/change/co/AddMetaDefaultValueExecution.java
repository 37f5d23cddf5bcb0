/*
 * Adds a default value to its parent object; the parent type is the general XmlObject, so
 * applyRoleSet casts it to DefaultValueHolder, and a parent that is not one throws
 * ClassCastException.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.DefaultValueHolder;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.meta.AddMetaDefaultValue;

public class AddMetaDefaultValueExecution extends AddAbstractRoleSetExecution<XmlObject<?, ?>, MetaDefaultValue, AddMetaDefaultValue> {

	@Override
	void applyRoleSet(XmlObject parent, MetaDefaultValue roleSet) {
		((DefaultValueHolder)parent).addDefaultValue(roleSet);
	}

}
