/*
 * Applies a DeleteCleanseFunction change by looking up the library and the function by name,
 * deleting the function's database row when the context asks for it, and then removing the
 * function from the in-memory repository.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

public class DeleteCleanseFunctionExecution extends FunctionExecution {

    public boolean apply(ExecutionContext context,
                         Change change)
        throws Exception
    {
        DeleteCleanseFunction deleteChange = (DeleteCleanseFunction) change;
        String name = deleteChange.getName();
        String libName = deleteChange.getLibraryName();
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        MrmCleanseLibrary library = repository.findCleanseLibraryByName(libName);
        // The function is looked up inside the named library, so both names from the change must
        // resolve. A missing function fails at the dereference below.
        MrmCleanseFunction function = repository.findCleanseFunctionByName(name, library);
        if (context.isApplyToDatabase()) {
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            // The database row is deleted by the function's row id only when the context applies
            // changes to the database.
            libraryAdapter.deleteFunction(repository, connectionData, function.getFunction().getRowid());
        }
        // In-memory removal happens even when the database is not touched, so the repository
        // reflects the delete either way.
        GlobalUidUtil.removeObject(function, function.getGlobalUid(repository), repository);
        return true;
    }
}
