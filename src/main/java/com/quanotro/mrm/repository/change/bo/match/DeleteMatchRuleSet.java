/*
 * Describes the deletion of a named match rule set on a base object table. setId takes the table
 * from the first name segment of the id and the rule set name from the second, leaving a field
 * null when its segment is absent. A deletion carries no rules, so getRules returns an empty
 * array.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Deletes a match rule set on a base object
 */
public class DeleteMatchRuleSet extends ChangeToDelete implements MatchRuleSetChange {

    @Override
    public String[] getDescriptionParameters() {
        // The order here is name then table, the reverse of the segment order in the id.
        return new String[] { m_name, m_tableName };
    }
    
    @Override
    public String getObjectName() {
        return getName();
    }
    
    @Override
    public String getObjectType() {
        return null;
    }

    public String getName() {
        return m_name;
    }

    public String getTableName() {
        return m_tableName;
    }

    @Override
    public void setRules( com.quanotro.mrm.repository.change.bo.match.MatchRule[] rules ) {
    }

    @Override
    public com.quanotro.mrm.repository.change.bo.match.MatchRule[] getRules() {
        return new com.quanotro.mrm.repository.change.bo.match.MatchRule[ 0 ];
    }

    @Override
    public void setId( String id ) {
        super.setId( id );
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments( id );
        if ( segments.length > 0 ) {
            m_tableName = segments[ 0 ];
        }
        if ( segments.length > 1 ) {
            m_name = segments[ 1 ];
        }
    }

    String m_name;
    String m_tableName;
}
