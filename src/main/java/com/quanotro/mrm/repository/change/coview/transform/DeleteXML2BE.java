/*
 * Describes a delete change whose object type is the string XML2BE. All other behaviour is
 * inherited.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete XML to business entity mapping.
 *
 */

public class DeleteXML2BE extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "XML2BE";
    }
}
