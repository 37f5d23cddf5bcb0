/*
 * Computes links for a match rule component: nothing depends on it, and it is supported by the
 * rule that contains it and the match column it refers to, both returned as encoded uid strings.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

public class MatchRuleComponentDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {		
        return new HashSet();
    }


    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchRuleComponent ruleComponent = (MrmMatchRuleComponent) object;
        // The rule row id is trimmed before lookup, while the match column id below is passed as
        // stored.
        MrmMatchRule matchRule = repository.findMatchRuleById(ruleComponent.getRuleComponent().getMatchRuleRowId().trim());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchRule)));
        MrmMatchColumn matchColumn = repository.findMatchColumnById(ruleComponent.getMatchColumnId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchColumn)));
        return set;
    }

}
