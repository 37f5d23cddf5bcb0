/*
 * Builds one bean per Action Manager rule from rule rows and rule action rows, then validates each
 * rule for a name, at least one action and non-empty rule text. createInstances joins actions to
 * rules by trimmed rule row id. Rules without actions get an empty list, which validate depends
 * on.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposAmRuleActionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRuleDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action Manager -- Rule definition bean.
 * <p>
 * Holds the rule information and the actions defined for the rule, as needed to validate the rule.
 */
public class AmRule implements Serializable {
    
    private ReposAmRuleDataObject ruleInfo = null;
    private List ruleActionDO = null;
    
    
    public static List<AmRule> createInstances(List<ReposAmRuleDataObject> ruleDataObjs, 
                                               List<ReposAmRuleActionDataObject> ruleActionDataObjs) 
    {
    	// Groups actions by their trimmed rule row id, so each action needs a non-null rule row
    	// id. Example: an action with id 'R1 ' is grouped under 'R1' and so reaches the rule whose
    	// row id trims to 'R1'.
    	Map<String, List<ReposAmRuleActionDataObject>> ruleActions = new HashMap<String, List<ReposAmRuleActionDataObject>>();
        for (ReposAmRuleActionDataObject curObj : ruleActionDataObjs) {
        	String ruleId = curObj.getRowidRule().trim();
        	List<ReposAmRuleActionDataObject> actions = ruleActions.get(ruleId);
        	if(actions == null) {
        		actions = new ArrayList<ReposAmRuleActionDataObject>();
        		ruleActions.put(ruleId, actions);
        	}
        	actions.add(curObj);
        }
        
        List<AmRule> result = new ArrayList<AmRule>();        
        for(ReposAmRuleDataObject ruleDataObj : ruleDataObjs) {
            AmRule amRule = new AmRule();
            amRule.ruleInfo = ruleDataObj;
            amRule.ruleActionDO = ruleActions.get(amRule.getRowid());
            if(amRule.ruleActionDO == null) {
                amRule.ruleActionDO = new ArrayList();
            }
            
            result.add(amRule);
        }
        
        return result;
    }


    /**
     * Validates each rule independently; all errors go into the same list.
     */
    public static void validate(List<AmRule> rules, List<ValidationError> errors) {
        for (AmRule rule : rules) {
            rule.validate(errors);
        }        
    }


    /**
     * The three checks are independent, so a rule with no name, no actions and no text adds three
     * errors.
     */
    private void validate(List<ValidationError> errors) {
        if(StringUtil.isEmpty(getName())) {
            new ValidationError(
                "SIP-MV-12409", 
                "CheckAm", 
                new Object[] {getRowid()}, 
                errors);
        }
        
        if(ruleActionDO.isEmpty()) {
            new ValidationError(
                "SIP-MV-12410", 
                "CheckAm", 
                new Object[] {getName(), getRowid()}, 
                errors);
        }
        
        if(StringUtil.isEmpty(ruleInfo.getRuleText())) {
            new ValidationError(
                "SIP-MV-12411", 
                "CheckAm", 
                new Object[] {getName(), getRowid()}, 
                errors);
        }
    }


    private String getName() {
        return ruleInfo.getName();
    }


    /**
     * Trimmed to match the trimmed keys built in createInstances.
     */
    private String getRowid() {
        return ruleInfo.getRowid().trim();
    }
    
}
