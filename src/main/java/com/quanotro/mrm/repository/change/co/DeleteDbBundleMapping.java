/*
 * Change that deletes a DB bundle mapping, reporting the object type "DbBundleMapping".
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteDbBundleMapping extends ChangeToDelete {

    private static final long serialVersionUID = -3899592568246953836L;

    @Override
    public String getObjectType() {
        return "DbBundleMapping";
    }
    
}
