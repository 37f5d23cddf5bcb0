package com.valmeto.mdm.bpm.interfaces.data;

/**
 * What a user may do with the tasks of a type.
 */
public interface IPrivilege {

    /**
     * Tells whether tasks may be created.
     *
     * @return true if granted
     */
    boolean isCreate();

    /**
     * Tells whether tasks may be updated.
     *
     * @return true if granted
     */
    boolean isUpdate();

    /**
     * Tells whether tasks may be deleted.
     *
     * @return true if granted
     */
    boolean isDelete();

    /**
     * Tells whether tasks may be merged.
     *
     * @return true if granted
     */
    boolean isMerge();

    /**
     * Tells whether tasks may be read.
     *
     * @return true if granted
     */
    boolean isRead();

    /**
     * Tells whether tasks may be executed.
     *
     * @return true if granted
     */
    boolean isExecute();
}
