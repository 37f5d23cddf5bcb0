/*
 * Base change for deleting a Co reference. setId keeps the id and derives the reference name and
 * its parent's name for getDescriptionParameters, which returns them in reference, parent order.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

public abstract class DeleteCOReference<T extends COReference<?>> extends ChangeToDelete {

    private static final long serialVersionUID = 6769416028887966176L;

    private String referenceName;
    private String parentName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { referenceName, parentName};
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // Segments [a, b, c] give referenceName c and parentName rebuilt from [a, b]. One segment
        // leaves parentName unset.
        if(segments.length > 0) {
            referenceName = segments[segments.length-1];
        }
        if(segments.length > 1) {
            parentName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length-1));
        }        
    }
}
