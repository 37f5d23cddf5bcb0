/*
 * Checks the xref value of the rule's column against the single-quoted LIKE wildcard in the rule's
 * where clause, comparing a null value as an empty string. The clause describes failing records:
 * under LIKE a matching value fails, and under NOT LIKE a non-matching value fails. The wildcard
 * becomes a whole-string regular expression in which only % is special.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PatternRuleProcessor implements ValidationRuleProcessor {
	/**
	 * Captures each non-word character so that it can be backslash-escaped.
	 */
	private static final Pattern escaper = Pattern.compile("(\\W)");

	@Override
	public ValidationResult applyRule(Deala deala,
			MrmValidationRule rule, 
			Map<String, String> columnTypes, 
			Map<String, Object> columnValues,
			BaseObjectRow boRow,
			XrefRow xrefRow,
			Row validationResults)
			throws ValidationProcessingException
	{
		String checkColumnName = ValidationRuleUtils.getCheckColumnName(rule.getWhereClause());
		
		if (!columnValues.containsKey(checkColumnName)) {
			return ValidationResult.NOT_EXECUTED;
		}
		
		Object val = xrefRow.get(checkColumnName);
		
		if (val == null) {
			val = "";
		}

		String wildcard = parseWildcard(rule.getWhereClause());
        
        boolean ok = false;
		if (isNotCheck(rule.getWhereClause())) {
			ok = evaluateWildcard(wildcard, val.toString());
		} else {
			ok = !evaluateWildcard(wildcard, val.toString());
		}
		
        return ok ? ValidationResult.OK : ValidationResult.FAILED;

	}

	private boolean isNotCheck(String sql) {
		return sql.contains("NOT LIKE");
	}

	/**
	 * Returns the text between the first two single quotes, so NAME LIKE 'AB%' gives AB%. Without
	 * a closing quote it fails with SIP-40804.
	 */
	private String parseWildcard(String sql) throws ValidationProcessingException {
		int pos1 = sql.indexOf('\'');
		int pos2 = sql.indexOf('\'', pos1 + 1);	
		if (pos1 == -1 || pos2 == -1) {
			throw new ValidationProcessingException("SIP-40804", sql);
		}

		return sql.substring(pos1 + 1, pos2);
	}

	private boolean evaluateWildcard(String wildcard, String val) {
		// Escaping first keeps characters such as . and - literal, so A-% becomes ^A\-.* and
		// matches the whole of A-12.
		String regexp = "^" + escapeRegexp(wildcard).replace("%", ".*" );
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(val);
		
		return m.matches();
	}
	
	public String escapeRegexp(String str) {
	    return escaper.matcher(str).replaceAll("\\\\$1").replace("\\%", "%");
	}
}
