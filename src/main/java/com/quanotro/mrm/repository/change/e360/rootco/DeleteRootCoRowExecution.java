package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteRootCoRowExecution extends XMLUpsertExecution<DeleteRootCoRow, RootCo> {
	/**
	 * Removes the row identified by the change id from its parent root co.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, DeleteRootCoRow change) {
		MrmRepository repository = context.getRepository();
		String uid = change.getId();
		QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
		// The uid must resolve to a Row; another type throws ClassCastException.
		Row row = (Row) object;
		// Removal goes through the parent, so the row must still be attached to one.
		row.getParent().removeRow(row);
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
