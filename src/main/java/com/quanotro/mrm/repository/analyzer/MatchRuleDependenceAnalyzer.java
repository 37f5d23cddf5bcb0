/*
 * Computes links for a match rule. Dependents are its components; supporters are the rule set it
 * belongs to plus those same components, so each component uid appears in both results.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MatchRuleDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
    	MrmRepository repository = context.getRepository();        
        Set set = new HashSet();
        MrmMatchRule matchRule = (MrmMatchRule) object;
        for(Iterator iterator = matchRule.getComponents().iterator(); iterator.hasNext();) {
            MrmMatchRuleComponent ruleComponent = (MrmMatchRuleComponent) iterator.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, ruleComponent)));         
        }
        return set;
    }


    public Set getSupporters(AnalyzerContext context, Object object) {
    	MrmRepository repository = context.getRepository();    	
        Set set = new HashSet();
        MrmMatchRule matchRule = (MrmMatchRule) object;
        // The rule set row id is trimmed before lookup so padded stored ids still resolve.
        String ruleSetId = matchRule.getMatchRule().getMatchRuleSetRowId().trim();
        MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(ruleSetId);
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, ruleSet)));         
        // Repeats the component loop of getDependents, so the supporters equal the dependents plus
        // the rule set.
        for(Iterator iterator = matchRule.getComponents().iterator(); iterator.hasNext();) {
            MrmMatchRuleComponent ruleComponent = (MrmMatchRuleComponent) iterator.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, ruleComponent)));         
        }
        return set;
    }

}
