package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add change for a SOAP service inside the extensions configuration.
 */
public class AddSOAPService extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "SOAPService";
    }

}
