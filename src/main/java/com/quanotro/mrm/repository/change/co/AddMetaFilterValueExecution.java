/*
 * Adds a filter value to its parent filter set through addFilterValue; this is the only step it
 * supplies to the generic add-role-set execution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.change.meta.AddMetaFilterValue;

public class AddMetaFilterValueExecution extends AddAbstractRoleSetExecution<AbstractFilterSet, MetaFilterValue, AddMetaFilterValue> {

    @Override
	void applyRoleSet(AbstractFilterSet parent, MetaFilterValue roleSet) {
		parent.addFilterValue(roleSet);
	}

}
