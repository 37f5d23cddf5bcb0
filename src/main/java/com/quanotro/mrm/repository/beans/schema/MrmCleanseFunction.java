/*
 * Wraps a cleanse Function as a repository hub object, taking its name and rowid from that
 * function. Its global uid and object name are built by looking up the owning cleanse library in
 * the repository by the function's library name, so both need that library to be registered there.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Cleanse function definition
 *
 */
public class MrmCleanseFunction extends HubObject {

    private Function function;

    public MrmCleanseFunction() {
    }

    public MrmCleanseFunction(Function cleanseFunction) {
        this.function = cleanseFunction;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    /**
     * Reads through to the wrapped function on each call, so a function must be set, by the
     * constructor or setFunction, before any name-based method runs.
     */
    public String getName() {
        return function.getName();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary cl = repository
        .findCleanseLibraryByName(function.getLibrary().getName());
        // The parent library's uid is combined with this function's name by GlobalUidUtil.makeUid.
        return GlobalUidUtil.makeUid(cl.getGlobalUid(repository), getName());
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CLEANSE_FUNCTION;
    }
    
    public String getQuanotroObjectName(MrmRepository repository) {
        com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary parent = repository
            .findCleanseLibraryByName(function.getLibrary().getName());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }

    protected void attach(MrmRepository repos) {
        // nothing to do
    }

    void detach(MrmRepository repos) {
        // nothing to do
    }

    protected String getRowid() {
        return function.getRowid();
    }

    /**
     * No data object of its own is kept; getting or setting one always throws
     * UnsupportedOperationException.
     */
    public DataObject getDataObject() {
        throw new UnsupportedOperationException();
    }

    public void setDataObject(DataObject dataObject) {
        throw new UnsupportedOperationException();
    }

    protected void detach() {
        // nothing to do
    }

}
