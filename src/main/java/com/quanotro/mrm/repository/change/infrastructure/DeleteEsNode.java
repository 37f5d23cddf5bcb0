/*
 * Describes a change that deletes an object of type "ESNode", identified by the change's id.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteEsNode extends ChangeToDelete {
    private static final long serialVersionUID = 1L;

    public DeleteEsNode() {
    }

    @Override
    public String getObjectType() {
        return "ESNode";
    }

}
