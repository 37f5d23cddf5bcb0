package com.valmeto.mdm.api;

import java.util.Collection;

/**
 * Any listener that is interested to participate in the bo registry event notification process
 * must implement this interface.
 *
 */
public interface BoRegistryEventListener {

    /**
     * Called when a change to the given BO set is detected.
     *
     * @param boIds
     * 	milestone rowids involved in the registry change
     * @param changeEvent
     * 	a ChangeType object(Merge/Delete/Unmerge) to indicate the impact on the given BOs.
     * @param orsId
     *  ors id
     */
    void processChange(Collection<BoId> boIds, ChangeType changeEvent, String orsId);

    /**
     * Called when a batch change of the given BO is detected.
     *
     * @param orsId
     *  ors id
     */
    void processBatchChange(String orsId);
}
