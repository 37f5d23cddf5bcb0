/*
 * Contract for the rule-type processors: given a rule, the submitted column values, the xref row
 * and an optional precomputed results row, return OK, FAILED or NOT_EXECUTED, or throw a
 * processing exception.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.util.Map;

interface ValidationRuleProcessor {
	public ValidationResult applyRule(Deala deala,
			MrmValidationRule rule, 
			Map<String, String> columnTypes,
			Map<String, Object> columnValues,
			BaseObjectRow boRow,
			XrefRow xrefRow,
			Row validationResults)
	throws ValidationProcessingException;
}
