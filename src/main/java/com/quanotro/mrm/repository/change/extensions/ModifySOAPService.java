/*
 * Change request that modifies a SOAP service, which the introspector maps under the object type
 * SOAPService.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifySOAPService extends ChangeToModify {

    /**
     * see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "SOAPService";
    }

}
