package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;

/**
 * Privileges that grant everything, for engines that leave task security to the hub.
 */
public class IDDTruePrivilege implements IPrivilege {

    /**
     * Creates the privileges.
     */
    public IDDTruePrivilege() {
    }

    /**
     * Always granted.
     *
     * @return true
     */
    @Override
    public boolean isCreate() {
        // Every method returns true without looking at the user, the task or the task type. Any
        // check made through this object always passes.
        return true;
    }

    /**
     * Always granted.
     *
     * @return true
     */
    @Override
    public boolean isUpdate() {
        return true;
    }

    /**
     * Always granted.
     *
     * @return true
     */
    @Override
    public boolean isDelete() {
        return true;
    }

    /**
     * Always granted.
     *
     * @return true
     */
    @Override
    public boolean isMerge() {
        return true;
    }

    /**
     * Always granted.
     *
     * @return true
     */
    @Override
    public boolean isRead() {
        return true;
    }

    /**
     * Always granted.
     *
     * @return true
     */
    @Override
    public boolean isExecute() {
        return true;
    }
}
