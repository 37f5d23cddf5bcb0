/*
 * Change that deletes the child of a one-to-one or one-to-many Co relationship. setId keeps the
 * full id and also derives the child name and the parent name from the id's segments.
 * getDescriptionParameters returns those two names in child, parent order.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

/**
 * Part of "oneToOne" and "oneToMany" relationship between Co objects.
 */
public abstract class DeleteCOChild extends ChangeToDelete {
    
    private static final long serialVersionUID = 719725295835767354L;
    
    private String childName;
    private String parentName;
    
    @Override
    public String[] getDescriptionParameters() {
        return new String[] { childName, parentName};
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if(segments.length > 0) {
            // With segments [a, b, c], childName becomes c and parentName is rebuilt from [a, b].
            // A single segment leaves parentName unset.
            childName = segments[segments.length-1];
        }
        if(segments.length > 1) {
            parentName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length-1));
        }        
    }
}
