package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This change is used to delete the definition of an icon within a Co Object.
 */
public class DeleteCOIcon extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    /**
     * Type key for an icon definition.
     */
    @Override
    public String getObjectType() {
        return "Icon";
    }

}
