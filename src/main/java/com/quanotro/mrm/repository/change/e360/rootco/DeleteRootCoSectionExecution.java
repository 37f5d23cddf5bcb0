package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteRootCoSectionExecution extends XMLUpsertExecution<DeleteRootCoSection, RootCo> {

	
	/**
	 * Removes the section identified by the change id from its parent row.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, DeleteRootCoSection change) {
		MrmRepository repository = context.getRepository();
		String uid = change.getId();
		QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
		// The uid must resolve to a Section; another type throws ClassCastException.
		Section section = (Section) object;
		// Removal goes through the parent, so the section must still be attached to one.
		section.getParent().removeSection(section);
		return true;
	}

	/**
	 * Accepts every change unconditionally.
	 */
	@Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
		return true;
	}
}
