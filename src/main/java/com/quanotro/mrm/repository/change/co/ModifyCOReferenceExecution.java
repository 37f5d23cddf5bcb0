/*
 * Executes reference modify changes by writing the properties onto the reference's
 * COReferenceProxy, found by the change id. Validation replaces the inherited check and inspects
 * only the object property, which must name a lookup or root node in the composite-object
 * configuration. Otherwise a co.reference.wrongTarget error is created.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeObject;
import com.quanotro.mrm.repository.introspection.COReferenceProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

/**
 * Generic in the concrete modify-reference change, so subclasses such as
 * ModifyCOReferenceOneExecution need no code of their own.
 */
public class ModifyCOReferenceExecution<T extends ModifyCOReference<?>> extends COChangeExecution<T> {

	@Override
	public boolean applyToRepository(ExecutionContext context, T change) {
		try {
			MrmRepository repository = context.getRepository();
			String referenceUid = change.getId();
			QuanotroObjectProvider referenceObject = repository.findObjectByQuanotroObjectUid(referenceUid);
			COReferenceProxy<?> coReferenceProxy = (COReferenceProxy<?>) MrmRepository.getDataObject(referenceObject);
			MrmIntrospector.setProperties(change.getObjectType(), coReferenceProxy, change.getProperties(), repository);
			return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
		}

		return false;
	}

	@Override
	public boolean validate(ExecutionContext context, Change change) {
		// Starts as valid, so a change without an object property always passes.
		boolean valid = true;
		MrmRepository repository = context.getRepository();

		ModifyCOReference<?> coReference = (ModifyCOReference<?>) change;
		String object = (String) coReference.getProperty("object");
		if (object != null) {
			// The target node is looked up by name in the repository's CO configuration and cast
			// to COSimple; a node of another type throws here.
			COSimple<?, ?> coSimple = (COSimple<?, ?>) COUtil.getNode(repository.getCOConfig(), object);
			if (!CheckCompositeObject.isLookup(coSimple) && !(coSimple instanceof CORoot)) {
				valid = false;
				ChangeError error = context.createError("co.reference.wrongTarget");
				// The error parameters are the reference id followed by the rejected target name.
				error.getParameters().add(coReference.getId());
				error.getParameters().add(object);
			}
		}
		return valid;
	}
}
