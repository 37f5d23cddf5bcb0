/*
 * Attaches an allow-no-records role set to its parent node filter through setAllowNoRecords; this
 * is the only step it adds to the generic add-role-set execution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.change.meta.AddMetaAllowNoRecords;

public class AddMetaAllowNoRecordsExecution extends AddAbstractRoleSetExecution<MetaNodeFilter, MetaAllowNoRecords, AddMetaAllowNoRecords> {

	@Override
	void applyRoleSet(MetaNodeFilter parent, MetaAllowNoRecords roleSet) {
		parent.setAllowNoRecords(roleSet);
	}

}
