/*
 * Links a validation rule to the objects around it. Its own rule columns are its dependents. Its
 * supporters are its owning base object, those same rule columns and the non-system columns named
 * in its SQL text. Both methods turn each object into a global uid string and collect the strings
 * in an unordered HashSet.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds the dependents and supporters for MrmValidationRule object.
 *
 */
public class ValidationRuleDependenceAnalyzer implements Analyzer {
    
    public Set getDependents(AnalyzerContext context, Object value) {
        
        MrmRepository repository = context.getRepository();
        
        // Unsorted set
        Set set = new HashSet();

        // 1. Validation rule
        MrmValidationRule rule = (MrmValidationRule) value;        
        // 2. Search for columns
        for ( Iterator it = rule.getColumns().iterator(); it.hasNext(); ) {
            MrmValidationRuleColumn column = (MrmValidationRuleColumn) it.next();           
            set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, column) ) );        
        }
        
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object value) {
        
        MrmRepository repository = context.getRepository();
        
        // Unsorted set
        Set set = new HashSet();

        // 1. Validation rule
        MrmValidationRule rule = (MrmValidationRule) value;
        // 2. Add a base object
        MrmBaseObject parent = (MrmBaseObject) repository.findTableById(rule.getOwnerRowid());
        // The owner row id is looked up as a table and cast to MrmBaseObject, so a rule owned by a
        // table of another type throws ClassCastException. The same parent is then passed to
        // ValidationRuleUtil.getSqlColumns, which resolves the column names in the rule text.
        set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, parent) ) );        
        // 3. Add a columns
        for ( Iterator it = rule.getColumns().iterator(); it.hasNext(); ) {
            // The rule columns are listed as supporters here and as dependents in getDependents,
            // so the same uid can appear in both sets.
            MrmValidationRuleColumn column = (MrmValidationRuleColumn) it.next();           
            set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, column) ) );        
        }       
        // 4. Find all matches from sql text
        List<MrmColumn> sqlColumns = 
            ValidationRuleUtil.getSqlColumns(repository, parent, rule.getRule());
        
        // A rule whose SQL names only system columns adds nothing in this step. A column that is
        // both named in the SQL and in the rule's column list lands in the set once.
        for( MrmColumn column : sqlColumns ) {
            // skip system columns
            if (ChangeUtil.isSystemObject(repository, column))
                continue;
            set.add(GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, column) ));
        }        
        return set;
    }
}
