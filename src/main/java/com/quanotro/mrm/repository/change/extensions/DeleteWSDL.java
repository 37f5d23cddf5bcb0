/*
 * Change request that deletes a WSDL object, identified by the id inherited from ChangeToDelete.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteWSDL extends ChangeToDelete {

    /**
     * see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "WSDL";
    }
}
