package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteRootCoFieldExecution extends XMLUpsertExecution<DeleteRootCoField, RootCo> {

	
	/**
	 * Removes the field identified by the change id from its parent section.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, DeleteRootCoField change) {
		MrmRepository repository = context.getRepository();
		String uid = change.getId();
		QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
		// The uid must resolve to a Field; another type throws ClassCastException.
		Field field = (Field) object;
		// Removal goes through the parent, so the field must still be attached to one.
		field.getParent().removeField(field);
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
