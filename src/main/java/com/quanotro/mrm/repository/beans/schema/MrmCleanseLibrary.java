/*
 * Holds a FunctionLibrary and mirrors its functions as a RepositoryList of MrmCleanseFunction
 * wrappers, which serves both as the child collection and as the lookup index by id and name.
 * setFunctionLibrary rebuilds that list from the library, and attach and detach pass straight
 * through to it. Name, rowid and data object all come from the wrapped library.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MrmCleanseLibrary extends HubObject {

    /**
     * Required by Serializable
     */
    static final long serialVersionUID = 1;
    private FunctionLibrary functionLibrary;
    private RepositoryList<MrmCleanseFunction> functions;

    public MrmCleanseLibrary(FunctionLibrary functionLibrary) {
        this.functionLibrary = functionLibrary;

        // getName reads functionLibrary, so the field is assigned first, and the list must exist
        // before setFunctionLibrary below, which clears and refills it. For the library named
        // "!!Conditions" the adapter gives no name and turns name indexing off, so its functions
        // are not indexed by name.
        if (getName().equals("!!Conditions")) {
            // Skip indexing by name
            functions = new RepositoryList<MrmCleanseFunction>(this, new RepositoryList.Adapter<MrmCleanseFunction>() {
                public String getName(MrmCleanseFunction obj, MrmRepository repos) {
                    return null;
                }

                public boolean indexName() {
                    return false;
                }
            });
        } else {
            functions = new RepositoryList<MrmCleanseFunction>(this);
        }

        setFunctionLibrary(functionLibrary);
    }

    public FunctionLibrary getFunctionLibrary() {
        return functionLibrary;
    }

    public void setFunctionLibrary(FunctionLibrary functionLibrary) {
        this.functionLibrary = functionLibrary;

        // Update the contained functions
        functions.clear();

        Iterator it = functionLibrary.getFunctions().iterator();

        while (it.hasNext()) {
            functions.add(new com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction((Function) it.next()));
        }
    }

    public String getName() {
        return (functionLibrary == null) ? null : functionLibrary.getName();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] { "Cleanse Functions", getName() };
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CLEANSE_LIBRARY;
    }

    public Collection getChildObjects() {
        return functions;
    }

    public List<MrmCleanseFunction> getFunctions() {
        return functions;
    }

    /**
     * Is this a system default library
     *
     * @return boolean true = yes it is a system library, false = no it is not a system library
     */
    public boolean isSystemLibrary() {
        if (functionLibrary == null) {
            return false;
        }
        // True only when the system indicator is set and the display indicator is not; a missing
        // library counts as non-system.
        return (functionLibrary.getSystemIndicator()) && !(functionLibrary.getDisplayIndicator());
    }

    public com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction findFunctionById(String id) {
        // StringUtils.trim strips surrounding whitespace and returns null for null instead of
        // throwing, so " ABC " is looked up as "ABC"; findFunctionByName trims its name the same
        // way.
        id = StringUtils.trim(id);
        return functions.findById(id);
    }

    public com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction findFunctionByName(String name) {
        name = StringUtils.trim(name);
        return functions.findByName(name);
    }

    protected void attach(MrmRepository repos) {
        functions.attach(repos);
    }

    protected void detach() {
        functions.detach();
    }

    protected String getRowid() {
        return functionLibrary.getRowid();
    }

    public DataObject getDataObject() {
        return functionLibrary.getDataObject();
    }

    public void setDataObject(DataObject dataObject) {
        functionLibrary.setDataObject((ReposCleanseFunctionLibraryDataObject) dataObject);
    }

}
