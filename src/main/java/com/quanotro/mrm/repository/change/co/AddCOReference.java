/*
 * Base change for adding a reference node. Besides the properties, it keeps two display names
 * taken from the id, which getDescriptionParameters hands out in the order reference name, then
 * parent name.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

/**
 * Adds a reference in the repository.
 * 
 * @param <T>
 *            The type of the reference.
 */
public abstract class AddCOReference<T extends COReference<?>> extends ChangeToAdd {

    private static final long serialVersionUID = 6371009414051749774L;

    private String referenceName;
    private String parentName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { referenceName, parentName };
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The last name segment is the reference itself, and the remaining segments, joined back,
        // form its parent. For example, segments A, B, C give reference C and a parent made from
        // A, B. With a single segment only the reference name is set.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            referenceName = segments[segments.length - 1];
        }
        if (segments.length > 1) {
            parentName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));
        }
    }
}
