/*
 * Builds an add-change for a key match between two systems on one table. setId reads the table,
 * the first system and the second system from id segments 0, 1 and 2. Any field an id is too short
 * to reach stays null.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddPrimaryKeyMatchRule extends ChangeToAdd
    implements PrimaryKeyMatchRuleChange {
    
    String m_tableName;
    String m_system1;
    String m_system2;
    
    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getSystem1(), getSystem2() };
    }

    @Override
    public String getObjectName() {
        // The two system names are joined with " + ", so systems A and B give "A + B". A null
        // system shows up as "null" through string concatenation.
        return getSystem1() + " + " + getSystem2();
    }

    @Override
    public String getObjectType() {
        return "KeyMatch";
    }
    
    @Override
    public String getTableName() {
        return m_tableName;
    }

    @Override
    public String getSystem1() {
        return m_system1;
    }

    @Override
    public String getSystem2() {
        return m_system2;
    }
    
    @Override
    public void setId(String id)
    {
        super.setId(id);
        
        // The order of the segments fixes which system is first. Swapping them in the id produces
        // a different object name.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0)
            m_tableName = segments[0];
        if (segments.length > 1)
            m_system1 = segments[1];
        if (segments.length > 2)
            m_system2 = segments[2];
    }

}
