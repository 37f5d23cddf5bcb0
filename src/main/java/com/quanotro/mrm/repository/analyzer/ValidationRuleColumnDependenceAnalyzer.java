/*
 * Reports a validation rule column's owning column and owning validation rule as its supporters,
 * and reports no dependents. The column is found by its column id and the rule by its trimmed rule
 * row id, and both uids go into one unordered set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the dependents and supporters for MrmValidationRuleColumn object.
 *
 */
public class ValidationRuleColumnDependenceAnalyzer implements Analyzer {
    
    public Set getDependents(AnalyzerContext context, Object value) {

        // null operation, a rule column has no dependents
        return new HashSet();
    }

    public Set getSupporters(AnalyzerContext context, Object value) {
        
        MrmRepository repository = context.getRepository();
        
        // Unsorted set
        Set set = new HashSet();
        // Expects value to be an MrmValidationRuleColumn; any other type throws ClassCastException
        // at this cast.
        MrmValidationRuleColumn ruleColumn = (MrmValidationRuleColumn) value;
        
        // 1. Get it's owner column object
        MrmColumn column = repository.findColumnById( ruleColumn.getColumnId() );
        set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, column) ) );                                
                
        // 2. Get it's owner rule object
        MrmValidationRule rule = repository.findMrmValidatinRuleById(
            (ruleColumn.getRuleRowid().trim()) );
        // The rule row id is trimmed before the lookup, so a padded stored id such as "R1  " is
        // looked up as "R1". Because trim is called on it directly, getRuleRowid() must not return
        // null.
        set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, rule) ) );                                         

        return set;
    }
}
