/*
 * Change that deletes a field definition from a Co object, reporting the type "Field". setId
 * splits the id so the description can name both the field and its owning object.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

public class DeleteCOField extends ChangeToDelete {

    private static final long serialVersionUID = -589878527504379975L;

    private String fieldName;
    private String objectName;

    @Override
    public String getObjectType() {
        return "Field";
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { fieldName, objectName};
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // For segments [a, b, c], fieldName is c and objectName is rebuilt from [a, b]. With no
        // segments, both names stay unset.
        if(segments.length > 0) {
            fieldName = segments[segments.length - 1];
        }
        if(segments.length > 1) {
            objectName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));
        }
    }
}
