/*
 * Checks whether the xref value of the rule's column appears in the literal list of the rule's IN
 * or NOT IN where clause, reading the clause as a description of failing records. With IN, a
 * listed value fails and any other value passes. With NOT IN the outcome is reversed, so a null or
 * empty value fails. For example, with X IN ('A','B') the value A gives FAILED and C gives OK.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

class DomainCheckRuleProcessor implements ValidationRuleProcessor {
	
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
		
		// Rules whose column was not among the submitted values are skipped.
		if (!columnValues.containsKey(checkColumnName)) {
			return ValidationResult.NOT_EXECUTED;
		}
		
		Object val = xrefRow.get(checkColumnName);

		// The flag starts true for NOT IN, so finding the value flips it to OK, and false for IN,
		// so finding the value flips it to FAILED.
		boolean ok = isNotCheck(rule.getWhereClause());
		
		if (val != null && val.toString().length() > 0) {
			List<String> values = this.parseValues(rule.getWhereClause());
			
			String valStr = val.toString();
			
			for (String str : values) {
				if (str.equals(valStr)) {
					ok = !ok;
					break;
				}
			}
		}
		
		return ok ? ValidationResult.FAILED : ValidationResult.OK;
	}
	
	/**
	 * Takes the text between the first '(' and the next ')', splits it on commas, trims each token
	 * and strips the outer quotes from quoted tokens, so ('A', '', 7) yields A, an empty string
	 * and 7.
	 */
	private List<String> parseValues(String sql) {
		List<String> list = new ArrayList<String>();
		int pos1 = sql.indexOf('(');
		int pos2 = sql.indexOf(')', pos1);	
		if (pos1 == -1 || pos2 == -1) {
			throw new Error("Failed to parse domain values from sql: " + sql);
		}
		
		String str = sql.substring(pos1 + 1, pos2);
		StringTokenizer st = new StringTokenizer(str, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			
			String val;
			if (token.contains("'")) {
				// remove first and last characters (the quotes)
				if (token.length() == 2) {
					val = ""; // empty string 
				} else {
					val = token.substring(1, token.length() - 1);
				}
			} else {
				val = token;
			}
			
			list.add(val);
		}
		
		return list;
	}

	private boolean isNotCheck(String sql) {
		return sql.contains("NOT IN");
	}
}
