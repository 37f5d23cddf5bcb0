package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.RowProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddRootCoRowExecution extends XMLUpsertExecution<AddRootCoRow, RootCo> {

	/**
	 * Creates a row from the change properties and appends it to the root co named by the parent
	 * id.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, AddRootCoRow change) {
		try {
			MrmRepository repository = context.getRepository();
			String parentUid = change.getParentId();
			QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);
			// The parent must be a RootCo; a different type throws ClassCastException, which is
			// not caught here.
			RootCo rootCo = (RootCo) parentObject;
			RowProxy rowProxy = (RowProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Row row = rowProxy.getRow();
			rootCo.addRow(row);
			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
			return false;
		}
	}
	
	/**
	 * Accepts every change unconditionally; a wrong parent id surfaces only at apply time.
	 */
	@Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
		return true;
	}
}
