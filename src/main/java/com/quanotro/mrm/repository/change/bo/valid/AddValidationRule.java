/*
 * Describes an added validation rule. setId splits the id into the table name and the rule name,
 * and the rule's column definitions are carried as an array. getProperties adds the rule name to
 * the inherited properties. AddValidationRuleExecution reads these values to build the rule.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents a change to add a validation rule to a base object
 */
public class AddValidationRule extends ChangeToAdd implements ValidationRuleChange {

    String m_tableName;
    String m_name;
    /**
     * Starts as an empty array rather than null, so callers can iterate it before setRuleColumns
     * is called.
     */
    ValidationRuleColumn[] m_columns = new ValidationRuleColumn[0];
    
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getName() };
    }

    public String getObjectName() {
        return getName();
    }

    public String getObjectType() {
        return "ValidationRule2";
    }

    public String getTableName()
    {
        return m_tableName;
    }

    public String getName()
    {
        return m_name;
    }

    public Property[] getProperties()
    {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue( props, "name", getName());
        return props;
    }

    public ValidationRuleColumn[] getRuleColumns() {
        return m_columns;
    }

    public void setRuleColumns( ValidationRuleColumn[] columns) {
        m_columns = columns;
    }

    @Override
    public void setId( String id) {
        super.setId( id);
        // The first segment names the table and the second names the rule; an id with fewer
        // segments leaves the missing field unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments( id);
        if( segments.length > 0) {
            m_tableName = segments[0];
        }
        if( segments.length > 1) {
            m_name = segments[1];
        }
    }

}
