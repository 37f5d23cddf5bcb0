/*
 * Checks an IS NULL or IS NOT NULL rule against the xref value of the rule's column and reports
 * FAILED when the clause's condition holds. With IS NULL a missing value fails; with any other
 * clause a present value fails.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.util.Map;

class ExistenceCheckRuleProcessor implements ValidationRuleProcessor {

	@Override
	public ValidationResult applyRule(Deala deala,
			MrmValidationRule rule, 
			Map<String, String> columnTypes, 
			Map<String, Object> columnValues,
			BaseObjectRow boRow,
			XrefRow xrefRow,
			Row validationResults)
	{
		String checkColumnName = ValidationRuleUtils.getCheckColumnName(rule.getWhereClause());
		
		// Rules whose column was not submitted are skipped.
		if (!columnValues.containsKey(checkColumnName)) {
			return ValidationResult.NOT_EXECUTED;
		}
		
		Object val = xrefRow.get(checkColumnName);

		boolean ok;
		if (isNullCheck(rule.getWhereClause())) {
			ok = val == null;
		} else {
			ok = val != null;
		}
		
		return ok ? ValidationResult.FAILED : ValidationResult.OK;
	}
	
	private boolean isNullCheck(String sql) {
		return sql.contains("IS NULL");
	}
}
