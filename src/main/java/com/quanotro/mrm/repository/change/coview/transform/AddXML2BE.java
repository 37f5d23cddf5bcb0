package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * A change to add the mrm object {@link com.quanotro.mrm.repository.beans.schema.XML2BE}
 */
public class AddXML2BE extends ChangeToAdd {
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} **/
    @Override
    public String getObjectType() {
        // The object type string must match the type name the introspector uses to build the
        // proxy, since the execution passes it to createObject.
        return "XML2BE";
    }
}
