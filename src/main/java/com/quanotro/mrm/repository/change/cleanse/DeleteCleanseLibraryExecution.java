/*
 * Applies a library delete: system dynamic libraries are only hidden, any other library is removed
 * from the repository and flagged deleted, and the resulting state is then saved when
 * applyToDatabase is set.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteCleanseLibraryExecution extends UserLibraryExecution {
    
    @Override
    public boolean apply(ExecutionContext context,
                         Change change,
                         boolean applyToDatabase)
        throws Exception
    {
        DeleteCleanseLibrary deleteChange = (DeleteCleanseLibrary) change;
        MrmRepository repository = context.getRepository();

        MrmCleanseLibrary cl = repository.findCleanseLibraryByName(deleteChange.getName());
        FunctionLibrary library = cl.getFunctionLibrary();
        // A library that is both system and dynamic stays in the repository and is only marked
        // invisible and dirty, so a later save writes the flag change.
        if (library.getSystemIndicator() && library.getDynamicIndicator()) {
            library.setDisplayIndicator(false); // only make library invisible.
            library.setDirty(true);
        } else {
            // remove entire library.
            repository.getCleanseLibraries().remove(cl);
            library.setDeleted(true);
        }
        // The applyToDatabase argument decides the database write here, not the context flag. Both
        // branches go through saveLibrary, which receives either the hidden or the deleted
        // library.
        if (applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            libraryAdapter.saveLibrary(connectionData, library);
        }
        return true;
    }

}
