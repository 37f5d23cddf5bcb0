package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Specifies an explicit execution order of validation rules
 */
public class OrderValidationRule extends BasicChange {

    /**
     * Holds the comma-separated names of rules that sets the execution order.
     */
    String m_rules;
    
    @Override
    public String getObjectType() {
        // There is no object type, because this change targets a base object's rule order, not a
        // single object.
        return null;
    }
    
    /**
     * Comma delimited list of validation rule names in execution order
     */
    public String getColumns() {
        return m_rules;
    }

    public void setColumns( String ruleNames) {
        m_rules = ruleNames;
    }

}
