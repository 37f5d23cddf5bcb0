package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.rootco.SectionProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddRootCoSectionExecution extends XMLUpsertExecution<AddRootCoSection, RootCo> {

	/**
	 * Creates a section from the change properties and attaches it to the row named by the parent
	 * id.
	 */
	@Override
    public boolean applyToRepository(ExecutionContext context, AddRootCoSection change) {
		try {
			MrmRepository repository = context.getRepository();
			String parentUid = change.getParentId();
			QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);
			// The parent must be a Row; a different type throws ClassCastException, which is not
			// caught here.
			Row row = (Row) parentObject;
			SectionProxy sectionProxy = (SectionProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
			Section section = sectionProxy.getSection();
			row.addSection(section);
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
