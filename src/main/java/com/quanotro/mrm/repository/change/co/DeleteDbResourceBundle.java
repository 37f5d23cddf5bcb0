/*
 * Change that deletes a DB resource bundle, reporting the object type "DbResourceBundle".
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteDbResourceBundle extends ChangeToDelete {

    private static final long serialVersionUID = -3506819457218920889L;

    @Override
    public String getObjectType() {
        return "DbResourceBundle";
    }
    
}
