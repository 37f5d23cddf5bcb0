/*
 * Describes a deleted validation rule, identified only by the table name and rule name that setId
 * splits out of the id. It carries no column definitions: getRuleColumns returns an empty array
 * and setRuleColumns ignores its input.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteValidationRule extends ChangeToDelete implements ValidationRuleChange {

    String m_tableName;
    String m_name;
    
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
        return new ValidationRuleColumn[0];
    }

    public void setRuleColumns( ValidationRuleColumn[] columns) {
        // no-op
    }

    public void setId( String id) {
        super.setId( id);
        // Segment 0 is the table name and segment 1 is the rule name; missing segments leave the
        // fields unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments( id);
        if( segments.length > 0) {
            m_tableName = segments[0];
        }
        if( segments.length > 1) {
            m_name = segments[1];
        }
    }

}
