/*
 * Applies an AddCleanseFunction change. It builds the function from the change's properties
 * through the introspector, attaches it to an existing library found by name, and registers it in
 * both the repository wrapper and the underlying function library, saving it first when
 * applyToDatabase is set.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution process for AddCleanseFunction.
 */
public class AddCleanseFunctionExecution extends FunctionExecution {

    @Override
    public boolean apply(final ExecutionContext cxt, Change change, boolean applyToDatabase) throws Exception {
        AddCleanseFunction addChange = (AddCleanseFunction) change;
        String name = addChange.getName();
        String libName = addChange.getLibraryName();
        MrmRepository repos = cxt.getRepository();
        AbstractConnectionData connd = cxt.getConnectionData();
        CleanseFunctionProxy functionProxy = (CleanseFunctionProxy) MrmIntrospector.createObject("CleanseFunction_",
                addChange.getProperties(), repos);
        // The library must already exist in the repository, since its function library is read
        // right away.
        MrmCleanseLibrary library = repos.findCleanseLibraryByName(libName);
        Function function = functionProxy.getFunction();
        MrmCleanseFunction mrmFunction = new MrmCleanseFunction(function);
        function.setLibrary(library.getFunctionLibrary());
        function.setName(name);
        if (applyToDatabase) {
            CleanseUtil.saveFunction(connd, function);
        } else {
            // Without a database save the function still needs a row id, so it takes the wrapper's
            // repository object uid instead.
            function.setRowid(mrmFunction.getQuanotroObjectUid(repos));
        }
        // Both lists receive the function, so the wrapper's function list and the library's own
        // list stay in step.
        library.getFunctions().add(mrmFunction);
        library.getFunctionLibrary().getFunctions().add(function);
        return true;
    }

}
