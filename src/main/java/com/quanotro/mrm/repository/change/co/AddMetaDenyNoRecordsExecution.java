/*
 * Attaches a deny-no-records role set to its parent node filter through setDenyNoRecords; this is
 * the only step it adds to the generic add-role-set execution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.change.meta.AddMetaDenyNoRecords;

public class AddMetaDenyNoRecordsExecution extends AddAbstractRoleSetExecution<MetaNodeFilter, MetaDenyNoRecords, AddMetaDenyNoRecords> {

	@Override
	void applyRoleSet(MetaNodeFilter parent, MetaDenyNoRecords roleSet) {
		parent.setDenyNoRecords(roleSet);
	}

}
