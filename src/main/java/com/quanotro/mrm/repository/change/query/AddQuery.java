/*
 * Add-query change whose id is split into a group segment and a query-name segment. The query name
 * becomes the object name, and getProperties writes it into the change's properties as name.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change that represents adding a query.
 */
public class AddQuery
    extends ChangeToAdd
{
    String queryName;
    String groupName;
    
    public void setId(String value) {
        super.setId(value);
        
        // Segment 0 is taken as the group and segment 1 as the query name; with fewer segments the
        // missing fields keep their previous values, which are null on a new object.
        String[] s = QuanotroObjectType.getQuanotroObjectNameSegments(value);
        
        if (s.length > 0)
            groupName = s[0];
            
        if (s.length > 1)
            queryName = s[1];
            
    }
    
    public String getName() {
        return queryName;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.changes.Change#getObjectName()
     */
    public String getObjectName() {
        return getName();
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.changes.Change#getObjectType()
     */
    public String getObjectType() {
        return "Query";
    }
    
    public Property [] getProperties() {
        Property [] ps = super.getProperties();
        
        // Sets the name property to the query name parsed from the id.
        ps = PropertyUtil.setValue(ps, "name", getName());
        
        return ps;
    }
    
}
