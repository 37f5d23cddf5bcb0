/*
 * Describes the deletion of a primary key match rule between two systems on a base object table,
 * reported with object type "KeyMatch". setId fills table, first system and second system from the
 * id's name segments in that order, leaving absent ones null.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Deletes a primary key match rule on a base object
 */
public class DeletePrimaryKeyMatchRule extends ChangeToDelete implements PrimaryKeyMatchRuleChange {

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getSystem1(), getSystem2( ) };
    }
    
    @Override
    public String getObjectName() {
        // Joins both system names, so systems A and B give "A + B"; a null system is printed as
        // "null" by string concatenation.
        return getSystem1() + " + " + getSystem2();
    }
    
    @Override
    public String getObjectType() {
        return "KeyMatch";
    }
    

    public String getTableName() {
        return m_tableName;
    }

    public String getSystem1() {
        return m_system1;
    }

    public String getSystem2() {
        return m_system2;
    }

    @Override
    public void setId( String id ) {
        super.setId( id );
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments( id );
        if ( segments.length > 0 ) {
            m_tableName = segments[ 0 ];
        }
        if ( segments.length > 1 ) {
            m_system1 = segments[ 1 ];
        }
        if ( segments.length > 2 ) {
            m_system2 = segments[ 2 ];
        }
    }

    String m_tableName;
    String m_system1;
    String m_system2;
}
