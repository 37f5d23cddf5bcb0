package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.FieldProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddRootCoFieldExecution extends XMLUpsertExecution<AddRootCoField, RootCo> {

	/**
	 * Creates a field from the change properties and attaches it to the section named by the
	 * parent id.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, AddRootCoField change) {
		try {
			MrmRepository repository = context.getRepository();
			String parentUid = change.getParentId();
			QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);
			// The parent must be a Section; any other type throws ClassCastException, which is not
			// caught here.
			Section section = (Section) parentObject;
			// Creation happens after the parent lookup, so a bad parent id fails before any field
			// is built.
			FieldProxy sectionProxy = (FieldProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Field field = sectionProxy.getField();
			section.addField(field);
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
