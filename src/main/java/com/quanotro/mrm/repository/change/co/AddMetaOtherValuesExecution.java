/*
 * Sets the other-values entry of its parent filter set through setOtherValues; this is the only
 * step it supplies to the generic add-role-set execution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.change.meta.AddMetaOtherValues;

public class AddMetaOtherValuesExecution extends AddAbstractRoleSetExecution<AbstractFilterSet, MetaOtherValues, AddMetaOtherValues> {

	@Override
	void applyRoleSet(AbstractFilterSet parent, MetaOtherValues roleSet) {
		parent.setOtherValues(roleSet);
	}
	
}
