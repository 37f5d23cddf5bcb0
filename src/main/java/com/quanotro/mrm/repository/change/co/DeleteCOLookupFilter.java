package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This change is used to delete the definition of a LookupFilter within CO.
 */
public class DeleteCOLookupFilter extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    /**
     * Type key for a filter on a lookup.
     */
    @Override
    public String getObjectType() {
        return "LookupFilter";
    }

}
