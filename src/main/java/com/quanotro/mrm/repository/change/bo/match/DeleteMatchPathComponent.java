/*
 * Builds a delete-change for a match path component, identified by the table name and the
 * component name from id segments 0 and 1. getObjectType returns null here, while the other
 * changes return a type name.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteMatchPathComponent extends ChangeToDelete
    implements MatchPathComponentChange
{
    
    String m_name;
    String m_tableName;
    
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getName() };
    }
    
    public String getObjectName() {
        return getName();
    }

    public String getObjectType() {
        return null;
    }

    public String getName() {
        return m_name;
    }
    public String getTableName() {
        return m_tableName;
    }

    public void setId(String id)
    {
        super.setId(id);
        
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0)
            m_tableName = segments[0];
        // A one-segment id leaves m_name null, so the execution step then looks up a component
        // named null.
        if (segments.length > 1)
            m_name = segments[1];
    }

}
