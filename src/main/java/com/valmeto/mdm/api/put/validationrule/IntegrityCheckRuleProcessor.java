/*
 * Reads a referential integrity rule from a precomputed validation results row. A non-null value
 * in the rule's column gives OK and an explicitly set null gives FAILED, the reverse of how the
 * custom rule reads the same kind of row.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.util.Map;

class IntegrityCheckRuleProcessor implements ValidationRuleProcessor {

	@Override
	public ValidationResult applyRule(Deala deala,
			MrmValidationRule rule, 
			Map<String, String> columnTypes, 
			Map<String, Object> columnValues,
			BaseObjectRow boRow,
			XrefRow xrefRow,
			Row validationResults)
	{
		// With no results row, with the column not submitted, or with the rule column holding no
		// entry at all, the rule counts as not executed.
		if (validationResults != null) {
			String checkColumnName = ValidationRuleUtils.getCheckColumnName(rule.getWhereClause());
			
			if (!columnValues.containsKey(checkColumnName)) {
				return ValidationResult.NOT_EXECUTED;
			}
			
			String ruleColumn = ValidationRuleUtils.getValidationResultColumnName(rule);
			if (validationResults.get(ruleColumn) != null) {
				return ValidationResult.OK;
			} else if (validationResults.isSetNullValue(ruleColumn)) {
				return ValidationResult.FAILED; 
			}
		}
		
		return ValidationResult.NOT_EXECUTED;
	}

}
