/*
 * Chooses the processor for a rule by its numeric rule type: 1 existence, 2 integrity, 3 domain, 4
 * pattern, 5 range and 6 custom. Each call builds a new processor. Any other type fails with
 * SIP-40800 and carries the type as its argument.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

class ValidationProcessorFactory {
	
	public static ValidationRuleProcessor getValidationProcessor(MrmValidationRule rule) throws ValidationProcessingException {
		
    	if (rule.getRuleType() == 1) {
    		return new ExistenceCheckRuleProcessor();
    	} else if (rule.getRuleType() == 2) {
    		return new IntegrityCheckRuleProcessor();
    	} else if (rule.getRuleType() == 3) {
    		return new DomainCheckRuleProcessor();
    	} else if (rule.getRuleType() == 3) {
    		return new DomainCheckRuleProcessor();
    	} else if (rule.getRuleType() == 4) {
    		return new PatternRuleProcessor();
    	} else if (rule.getRuleType() == 5) {
    		return new RangeCheckRuleProcessor();
    	} else if (rule.getRuleType() == 6) {
    		return new CustomRuleProcessor();
    	}
		
		throw new ValidationProcessingException("SIP-40800", Integer.valueOf(rule.getRuleType()));
	}
}
