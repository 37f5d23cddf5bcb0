/*
 * Builds an add-change for a match rule set on a table, carrying the rule definitions that the
 * execution step turns into rows. setId takes the table name and the rule-set name from the first
 * two id segments. The name then feeds the description, the object name and the "name" property.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddMatchRuleSet extends ChangeToAdd
    implements MatchRuleSetChange
{
    
    String m_name;
    String m_tableName;
    /**
     * The array starts empty, so getRules can be looped over before setRules is called. setRules
     * stores whatever array it is given.
     */
    MatchRule[] m_rules = new MatchRule[0];

    public String[] getDescriptionParameters() {
        return new String[] { m_name, m_tableName };
    }
    
    public String getObjectName() {
        return getName();
    }

    public String getObjectType() {
        return "MatchRuleSet";
    }

    public String getName() {
        return m_name;
    }
    
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // The inherited properties get the rule-set name as "name", which the execution step uses
        // to create the data object.
        props = PropertyUtil.setValue(props, "name", m_name);
        return props;
    }
    
    public String getTableName() {
        return m_tableName;
    }

    public MatchRule[] getRules() {
        return m_rules;
    }
    
    public void setRules(MatchRule[] rules) {
        m_rules = rules;
    }

    public void setId(String id)
    {
        super.setId(id);
        
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0)
            m_tableName = segments[0];
        // A one-segment id leaves m_name null.
        if (segments.length > 1)
            m_name = segments[1];
    }

}
