package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change to modify a Match Rule Set
 */
public class ModifyMatchRuleSet
        extends ChangeToModify
        implements MatchRuleSetChange {
    String m_name;
    String m_tableName;
    /**
     * Defaults to an empty array, but setRules may store null. Execution treats null as "keep the
     * existing rules" and an empty array as "remove all rules".
     */
    MatchRule[] m_rules = new MatchRule[0];

    @Override
    public String[] getDescriptionParameters() {
        // Parameters are name then table, the reverse of the order of the id segments.
        return new String[] {m_name, m_tableName};
    }

    @Override
    public String getObjectName() {
        return getName();
    }

    @Override
    public String getObjectType() {
        return "MatchRuleSet";
    }

    @Override
    public Property[] getProperties() {
        // Forces the name property to the name taken from the id, so the lookup name and the name
        // set on the rule set always agree.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", m_name);
        return props;
    }

    /*
     * MatchRuleSetChange Interface
     */

    /**
     * Return the name of this Match Rule Set
     *
     * @return the name of this Match Rule Set
     */
    @Override
    public String getName() {
        return m_name;
    }

    /**
     * Return the name of the Table associated with this Match Rule Set
     *
     * @return the name of the Table associated with this Match Rule Set
     */
    @Override
    public String getTableName() {
        return m_tableName;
    }

    /**
     * Return an array of rules associated with this Match Rule Set
     *
     * @return an array of rules associated with the Match Rule Set
     */
    @Override
    public MatchRule[] getRules() {
        return m_rules;
    }

    /**
     * Set the array of rules associated with this Match Rule Set
     *
     * @param rules the array of rules associated with the Match Rule Set
     */
    @Override
    public void setRules(MatchRule[] rules) {
        m_rules = rules;
    }

    /*
     * ChangeToModify Interface
     */

    /**
     * Set the ID of the Match Rule Set.  Explode into its name and table
     * name components.
     *
     * @param id the ID of the Match Rule Set
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        // Segments are read in order: table, then rule set name. An id with fewer segments leaves
        // the later fields unchanged.
        String[] segs = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segs.length > 0) {
            m_tableName = segs[0];
        }
        if (segs.length > 1) {
            m_name = segs[1];
        }
    }
}
