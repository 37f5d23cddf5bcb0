/*
 * Change request that modifies an external call, identified by its inherited id and the object
 * type ExternalCall.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyExternalCall extends ChangeToModify {

    /**
     * see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "ExternalCall";
    }
}
