/*
 * Applies a modify change in memory. The change's properties are set onto the repository's
 * existing Function through a proxy, and dependents' graph links that use removed parameters are
 * repaired. When applyToDatabase is true, the function's stored rows are then rewritten.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCleanseFunctionExecution extends FunctionExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        ModifyCleanseFunction modifyChange = (ModifyCleanseFunction) change;

        String name = modifyChange.getName();
        String libName = modifyChange.getLibraryName();
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        MrmCleanseLibrary library = repository.findCleanseLibraryByName(libName);
        // Relies on validateObject having confirmed that the library and function exist; a missing
        // function would throw a NullPointerException on the next lines.
        MrmCleanseFunction functionToModify = repository.findCleanseFunctionByName(name, library);

        CleanseFunctionProxy proxy = new CleanseFunctionProxy();
        proxy.setFunction(functionToModify.getFunction());

        // The properties are written into the repository's own Function object. This is why
        // updateFunction can expect the changed values to be applied already.
        MrmIntrospector.setProperties("CleanseFunction_", proxy, modifyChange.getProperties(),
                repository);

        // fixDependents decides its own saves through context.isApplyToDatabase, while
        // updateFunction is gated by this method's applyToDatabase argument.
        fixDependents(context, functionToModify.getFunction());
        if (applyToDatabase)
            updateFunction(connd, functionToModify.getFunction());

        return true;
    }

}
