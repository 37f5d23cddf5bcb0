/*
 * Applies an add-CO-root change by building a CO root from the change's properties through the
 * introspector and appending it to the repository's CO configuration. Validation runs a hub-object
 * check and then a unique-name check. An introspection failure is registered as an error on the
 * context, and the method returns false instead of throwing.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.CORootProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddCORootExecution extends COChangeExecution<AddCORoot> {

	@Override
	public boolean applyToRepository(ExecutionContext context,
			AddCORoot change) {
		try {
			MrmRepository repository = context.getRepository();
			
		    // The cast relies on the introspector returning a CORootProxy for this change's object
		    // type; the proxy is used only to reach the built CORoot.
		    CORootProxy coRootProxy = (CORootProxy)MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
		    CORoot coRoot = coRootProxy.getCoRoot();		    

            COConfig coConfig = repository.getCOConfig();
            coConfig.addCoRoot(coRoot);            

		    return true;
		} catch (MrmIntrospectionException e) {
			registerUnexpectedException(context, change, e);
		}
		// Reached only after an introspection failure has been registered.
		return false;
	}

	@Override
	public boolean validate(ExecutionContext context, Change change)
			throws Exception {
        ChangeWithProperties changeWithPorperties = (ChangeWithProperties)change;
        // && short-circuits, so the unique-name check is skipped whenever the hub-object check
        // fails.
        return validateHubObjectCorrectness(context, changeWithPorperties) && validateBeNameIsUnique(context, changeWithPorperties);
	}

	

}
