/*
 * Applies and validates an AddCleanseLibrary change. apply either creates a new displayable
 * library with a fresh row id or, when a library of that name exists, reapplies the change's
 * properties to it and removes all of its functions. It then optionally saves the library and, for
 * javaClass libraries, its jar bytes. validateObject adds a jar check on top of the inherited
 * validation.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Execution process for AddCleanseLibrary.
 */
public class AddCleanseLibraryExecution extends UserLibraryExecution {
    
    @Override
    public boolean apply(final ExecutionContext cxt, Change change, boolean applyToDatabase) throws Exception {
        AddCleanseLibrary addLibraryChange = (AddCleanseLibrary) change;
        MrmRepository repos = cxt.getRepository();
        AbstractConnectionData connd = cxt.getConnectionData();
        MrmCleanseLibrary cl = repos.findCleanseLibraryByName(addLibraryChange.getName());
        // A new library gets a generated primary key and is added to the repository's library list
        // before anything is saved.
        if (cl == null) {
            CleanseLibraryProxy proxy = (CleanseLibraryProxy) MrmIntrospector.createObject("CleanseFunctionLibrary",
                    addLibraryChange.getProperties(), repos);
            ReposCleanseFunctionLibraryDataObject dao = proxy.getLibraryDataObject();
            dao.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            // new library is displayable
            dao.setDisplayIndicator(BooleanUtil.I_TRUE);
            FunctionLibrary library = new FunctionLibrary();
            library.setDataObject(dao);
            library.setProperties(proxy.getProperties());
            cl = new MrmCleanseLibrary(library);
            repos.getCleanseLibraries().add(cl);
        } else {
            // Adding a library that already exists redefines it: the existing proxy receives the
            // new properties, the library is made displayable again and flagged dirty, and its
            // functions are dropped.
            CleanseLibraryProxy proxy = (CleanseLibraryProxy) MrmRepository.getDataObject(cl);
            FunctionLibrary library = cl.getFunctionLibrary();
            MrmIntrospector.setProperties("CleanseFunctionLibrary", proxy, addLibraryChange.getProperties(), repos);
            library.setProperties(proxy.getProperties());
            library.getDataObject().setDisplayIndicator(BooleanUtil.I_TRUE);
            library.setDirty(true);
            // make a copy of the function list
            List<MrmCleanseFunction> functions = new ArrayList<MrmCleanseFunction>(cl.getFunctions());
            // Function rows are deleted from the database only with applyToDatabase, but the
            // in-memory lists below are cleared in both cases.
            if (applyToDatabase) {
                LibraryAdapter libraryAdapter = new LibraryAdapter();
                // delete each function from the database
                for (MrmCleanseFunction i : functions) {
                    libraryAdapter.deleteFunction(repos, connd, i.getFunction().getRowid());
                }
            }
            // now clear out in memory
            cl.getFunctionLibrary().getFunctions().clear();
            cl.getFunctions().clear();
        }
        if (applyToDatabase) {
            FunctionLibrary library = cl.getFunctionLibrary();
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            libraryAdapter.saveLibrary(connd, library);
            // typeCode must be set at this point. Jar bytes are looked up by library name and
            // saved only when present and non-empty, so a zero-length array is skipped.
            if (library.getTypeCode().equals("javaClass")) {
                byte[] bytes = repos.getJarBytesForLibrary().get(library.getName());
                if (bytes != null && bytes.length > 0) {
                    libraryAdapter.saveLibraryJarFile(connd, library.getRowid(), bytes);
                }
            }
        }
        return true;
    }
    
    @Override
    public boolean validateObject(final ExecutionContext cxt, final BasicChange change, final Object proxy)
            throws Exception {
        // The inherited result is kept and returned unless the jar check below fails, in which
        // case false is returned regardless.
        boolean valid = super.validateObject(cxt, change, proxy);
        AddCleanseLibrary c = (AddCleanseLibrary) change;
        if ("javaClass".equals(c.getProperty("typeCode"))) {
            Object bytes = c.getProperty("jarBytes");
            Integer systemInd = (Integer) c.getProperty("systemIndicator");
            // A missing systemIndicator counts as 0, so a javaClass change without jarBytes is
            // rejected unless systemIndicator is nonzero; a value of 1 lets it through.
            if (systemInd == null) {
                systemInd = 0;
            }
            if (bytes == null && systemInd == 0) {
                // The error carries the change id as its only parameter and is added directly to
                // the context's error list.
                ChangeError error = new ChangeError();
                error.setErrorId("cleanse.jarNotFound");
                error.getParameters().add(change.getChangeId());
                cxt.getErrors().add(error);
                return false;
            }
        }
        return valid;
    }
}
