/*
 * Builds one bean per Action Manager rule set from rule set rows and rule rows, then validates
 * each rule set. createInstances joins rules to rule sets by trimmed rule set id. validateAll then
 * checks every rule set the repository returns for a package table of an accepted type, a name and
 * at least one rule.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposAmRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRulesetDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action Manager -- RuleSet definition bean.
 * <p>
 * Holds the rule set information and the rules defined for the rule set, as needed to validate
 * the rule set.
 */
public class AmRuleset implements Serializable {
    
    private ReposAmRulesetDataObject rulesetInfo = null;
    private List ruleDO = null;
    
    
    public static List<AmRuleset> createInstances(List<ReposAmRulesetDataObject> rulesetDataObjs, 
                                                  List<ReposAmRuleDataObject> ruleDataObjs) 
    {
        // Keys are trimmed rule set ids, matching the trimmed rule set row id looked up below.
        Map<String, List<ReposAmRuleDataObject>> rulesetRules = new HashMap<String, List<ReposAmRuleDataObject>>();
        for (ReposAmRuleDataObject ruleObj : ruleDataObjs) {
            // A rule without a rule set (ROWID_RULESET may be null) belongs to none of them.
            if (ruleObj.getRowidRuleSet() == null) {
                continue;
            }
            String rulesetId = ruleObj.getRowidRuleSet().trim();
            List<ReposAmRuleDataObject> rules =  rulesetRules.get(rulesetId);
            if(rules == null) {
                rules = new ArrayList<ReposAmRuleDataObject>();
                rulesetRules.put(rulesetId, rules);
            }
            rules.add(ruleObj);
        }
        
        List<AmRuleset> result = new ArrayList<AmRuleset>();        
        for(ReposAmRulesetDataObject rulesetDataObj : rulesetDataObjs) {
            AmRuleset amRuleset = new AmRuleset();
            amRuleset.rulesetInfo = rulesetDataObj;
            // A rule set with no rules gets an empty list, never null, so validate can call
            // isEmpty.
            amRuleset.ruleDO = rulesetRules.get(amRuleset.getRowid());
            if(amRuleset.ruleDO == null) {
                amRuleset.ruleDO = new ArrayList();
            }
            
            result.add(amRuleset);
        }
        
        return result;
    }


    /**
     * Iterates repository.getAmRulesets() rather than a list argument. The repository is also
     * passed on so each rule set can resolve its package table.
     */
    public static void validateAll(MrmRepository repository, List<ValidationError> errors) {
        for (AmRuleset amRuleset : repository.getAmRulesets()) {
            amRuleset.validate( repository, errors);
        }
    }


    private void validate(MrmRepository repository, List<ValidationError> errors ) {
        // One error code, SIP-MV-12406, covers both a missing package id and a package that does
        // not resolve to a table of an accepted type.
        String pkgId = rulesetInfo.getRowidPackage();
    	if(StringUtil.isEmpty(pkgId)) {
            new ValidationError(
                "SIP-MV-12406", 
                "CheckAm", 
                new Object[] {getName(), getRowid()}, 
                errors);
    	} else {
    		// The table is looked up by the package id as read, without trimming. Example: a found
    		// table of type 24 passes, while type 5, or no table at all, adds SIP-MV-12406.
    		MrmTable table  = repository.findTableById(pkgId);
    		// the rule set must refer to a table of type 8 or 24
    		if(table == null || (table.getTableType() != 8 && table.getTableType() != 24)) {
	            new ValidationError(
	                    "SIP-MV-12406", 
	                    "CheckAm", 
	                    new Object[] {getName(), getRowid()}, 
	                    errors);
    		}
    	}

    	// The name check runs after the package check and regardless of it, so errors for one rule
    	// set appear in package, name, rules order.
    	if(StringUtil.isEmpty(getName())) {
            new ValidationError(
                "SIP-MV-12407", 
                "CheckAm", 
                new Object[] {getRowid()}, 
                errors);
        }
        
        if(ruleDO.isEmpty()) {
            new ValidationError(
                "SIP-MV-12408", 
                "CheckAm", 
                new Object[] {getName(), getRowid()}, 
                errors);
        }
    }


    private String getName() {
        return rulesetInfo.getName();
    }


    private String getRowid() {
        return rulesetInfo.getRowid().trim();
    }
    
}
