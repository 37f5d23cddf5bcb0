/*
 * Evaluates a custom SQL validation rule by reading the rule's own result column from a row of
 * validation results. When the caller supplies no row, it queries one for this single rule. A
 * non-null value in that column gives FAILED and an explicitly set null gives OK. Any other state,
 * or custom rules not being allowed for the connection, gives NOT_EXECUTED.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CustomRuleProcessor implements ValidationRuleProcessor {

	@Override
	public ValidationResult applyRule(Deala deala,
			MrmValidationRule rule, 
			Map<String, String> columnTypes, 
			Map<String, Object> columnValues,
			BaseObjectRow boRow,
			XrefRow xrefRow,
			Row validationResults) throws ValidationProcessingException
	{
		try {
			if (ValidationRuleUtils.allowCustomSqlRule(deala)) {
				
				// A query runs only when no precomputed results exist, and the xref row's rowid
				// object, source key and system identify the record.
				if (validationResults == null) {
					List<MrmValidationRule> validationRuleList = new ArrayList<MrmValidationRule>();
					validationRuleList.add(rule);
					validationResults = ValidationRuleUtils.getValidationResultForPut(deala, 
							validationRuleList, 
							columnTypes, 
							columnValues,
							// a Key rowid object is passed as an empty string
							xrefRow.getRowidObject() instanceof Key ? "" : xrefRow.getRowidObject(),
							xrefRow.getSourceKey(),
							xrefRow.getRowidSystem());
				}

				if (validationResults != null) {
					String ruleColumn = ValidationRuleUtils.getValidationResultColumnName(rule);
					if (validationResults.get(ruleColumn) != null) {
						return ValidationResult.FAILED;
					} else if (validationResults.isSetNullValue(ruleColumn)) {
						return ValidationResult.OK; 
					}
				}
			}
		} catch (SQLException e) {
			// Database errors become a processing exception with code SIP-40805 that carries the
			// driver message and the original cause.
			throw new ValidationProcessingException("SIP-40805", e.getMessage(), null, e);
		}
		return ValidationResult.NOT_EXECUTED;
	}

}
