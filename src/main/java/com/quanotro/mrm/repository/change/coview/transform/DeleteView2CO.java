package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete view output to composite object mapping.
 *
 */

public class DeleteView2CO extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        // Must match ModifyView2CO's type name so both changes address the same mapping kind.
        return "View2CO";
    }
}
