/*
 * Describes a modified validation rule. setId splits the id into the table name and the rule name.
 * The replacement column definitions travel in an array, which ModifyValidationRuleExecution uses
 * to rebuild the rule's columns.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents a change to modify a validation rule of a base object
 */
public class ModifyValidationRule extends ChangeToModify implements ValidationRuleChange {

    String m_tableName;
    String m_name;
    /**
     * Empty by default, so createColumns receives an empty array rather than null when no columns
     * are set.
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
    
    public ValidationRuleColumn[] getRuleColumns() {
        return m_columns;
    }

    public void setRuleColumns( ValidationRuleColumn[] columns) {
        m_columns = columns;
    }

    @Override
    public void setId( String id) {
        super.setId( id);
        // Segment 0 names the table and segment 1 names the rule; absent segments leave the fields
        // as they were.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments( id);
        if( segments.length > 0) {
            m_tableName = segments[0];
        }
        if( segments.length > 1) {
            m_name = segments[1];
        }
    }


}
