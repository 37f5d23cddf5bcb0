/*
 * Base change for modifying a child relationship in a CO hierarchy. Setting the id also splits it
 * into name segments, so that the description parameters are the child's name and its parent's
 * name.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;

/**
 * Base class for modifying CO hierarchy relationship (child).
 */
public abstract class ModifyCOChild extends ChangeToModify {
    private static final long serialVersionUID = -6766451152155585944L;
    private String childName;
    private String parentName;

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.repository.beans.changes.Change#getDescriptionParameters()
     */
    @Override
    public String[] getDescriptionParameters() {
        // Both entries stay null until setId has been called with an id that has segments.
        return new String[] { this.childName, this.parentName };
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Example: segments A, B, C give child name C, and the parent name is rebuilt from A and
        // B. A single segment sets only the child name, and no segments leave both fields
        // unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            this.childName = segments[segments.length - 1];
        }
        if (segments.length > 1) {
            this.parentName = QuanotroObjectType.makeQuanotroObjectName(Arrays.copyOf(segments, segments.length - 1));
        }
    }
}
