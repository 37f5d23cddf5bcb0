/*
 * Change request that modifies a WSDL object, which the introspector maps under the object type
 * WSDL.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyWSDL extends ChangeToModify {

    /**
     * see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "WSDL";
    }
}
