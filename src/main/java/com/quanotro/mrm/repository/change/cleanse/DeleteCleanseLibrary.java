/*
 * Delete change for a cleanse library, named by its object name.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteCleanseLibrary extends ChangeToDelete {
    
    @Override
    public String getObjectType() {
        return "CleanseFunctionLibrary";
    }
    
    public String getName() {
        return getObjectName();
    }

}
