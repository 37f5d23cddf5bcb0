/*
 * Builds a delete-change for a distinct-system entry, identified by the table and the system taken
 * from id segments 0 and 1. The object name joins them with a hyphen, so table T and system S give
 * "T-S".
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteDistinctSystem extends ChangeToDelete
    implements DistinctSystemChange {
    
    private String tableName;
    private String systemName;
    
    @Override
    public String[] getDescriptionParameters() {
        return new String[] { tableName, systemName };
    }

    @Override
    public String getObjectName() {
        return tableName + "-" + systemName;
    }

    @Override
    public String getObjectType() {
        return "DistinctSystem";
    }
    
    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    @Override
    public void setId(String id)
    {
        super.setId(id);
        
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // A one-segment id leaves systemName null, and the object name then ends in "-null".
        if (segments.length > 0)
            tableName = segments[0];
        if (segments.length > 1)
            systemName = segments[1];
    }

}
