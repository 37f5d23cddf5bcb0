/*
 * Applies a modify-cleanse-library change by finding the library in the in-memory repository by
 * name and writing the change's properties onto it through its introspection proxy. It then marks
 * the library dirty and, when asked to touch the database, saves it. For a library whose type code
 * is "javaClass", it also stores the jar bytes that the repository holds under the library's name.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCleanseLibraryExecution extends UserLibraryExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change,  boolean applyToDatabase) throws Exception {
        ModifyCleanseLibrary modifyChange = (ModifyCleanseLibrary) change;
        MrmRepository repos = context.getRepository();
        // The result is used without a null check; for a modify change, the inherited
        // validateObject adds a libraryNotExists error when this name is not found.
        MrmCleanseLibrary cl = repos.findCleanseLibraryByName(modifyChange.getName());

        CleanseLibraryProxy proxy = (CleanseLibraryProxy) MrmRepository.getDataObject(cl);
        FunctionLibrary library = cl.getFunctionLibrary();
        // Properties go through the proxy's introspected setters, so they land on the objects
        // behind cl, including the FunctionLibrary read just above.
        MrmIntrospector.setProperties("CleanseFunctionLibrary",
                              proxy, modifyChange.getProperties(),
                              repos);
        // Set after the properties are applied, whether or not the database is written.
        library.setDirty(true);
        if (applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            libraryAdapter.saveLibrary(connectionData, library);

            // The jar write comes after saveLibrary and uses the library's row id; it is done only
            // for "javaClass" libraries.
            if (library.getTypeCode().equals("javaClass")) {
                byte[] bytes = repos.getJarBytesForLibrary().get(library.getName());

                // A null or zero-length entry means there is no jar to store, so the jar write is
                // skipped.
                if (bytes != null && bytes.length > 0) {
                    libraryAdapter.saveLibraryJarFile(connectionData, library.getRowid(), bytes);
                }
            }
        }
        // Always returns true; any failure comes out as an exception instead.
        return true;
    }
}
