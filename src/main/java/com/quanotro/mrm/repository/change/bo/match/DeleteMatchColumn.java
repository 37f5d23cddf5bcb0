/*
 * Builds a delete-change for a match column, identified by the base object name in id segment 0
 * and the column name in segment 1. Fields an id is too short to reach stay null.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteMatchColumn extends ChangeToDelete
    implements MatchColumnChange {
    
    private String name;
    private String boName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { name, boName };
    }

    @Override
    public String getObjectName() {
        return name;
    }

    @Override
    public String getObjectType() {
        return "MatchColumnProxy";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTableName() {
        return boName;
    }

    @Override
    public void setId(String id)
    {
        super.setId(id);
        
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // The base object comes first in the id, but getDescriptionParameters lists the column
        // name first.
        if (segments.length > 0)
            boName = segments[0];
        if (segments.length > 1)
            name = segments[1];
    }

}
