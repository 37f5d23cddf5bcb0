/*
 * Checks a numeric range rule by parsing one or two comparison bounds from the rule's where clause
 * and comparing the xref value of the rule's column against them as BigDecimal. The clause
 * describes failing records, so the result is FAILED when every parsed comparison holds and OK
 * otherwise, including when the value is null. A clause containing " AND " is read as a lower
 * bound followed by an upper bound; any other clause is read as a single bound.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.math.BigDecimal;
import java.util.Map;

class RangeCheckRuleProcessor implements ValidationRuleProcessor {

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
		
		Object valStr = xrefRow.get(checkColumnName);

		boolean ok = false;
		if (valStr != null) {
	        // For X >= 10 AND X <= 20, a value of 15 satisfies both comparisons and fails, while
	        // 25 stops at the upper check and passes.
	        if (isBothBoundsCheck(rule.getWhereClause())) {
	        	BoundAndOperation lowerBounds = parseLowerBound(rule.getWhereClause());
	        	BoundAndOperation upperBounds = parseUpperBound(rule.getWhereClause());
	        	
	        	// The value's text must be numeric, because new BigDecimal throws
	        	// NumberFormatException otherwise.
	        	BigDecimal val = new BigDecimal(valStr.toString());
	        	
		        BigDecimal lower = new BigDecimal(lowerBounds.bound);
		        ok = checkBound(val, lower, lowerBounds.operation);
		        
		        if (ok) {
			        BigDecimal upper = new BigDecimal(upperBounds.bound);
			        ok = checkBound(val, upper, upperBounds.operation);
		        }
	        } else {
	        	// single bound
	        	BoundAndOperation bounds = parseBound(rule.getWhereClause());
	        	BigDecimal val = new BigDecimal(valStr.toString());
	        	BigDecimal bound = new BigDecimal(bounds.bound);
				ok = checkBound(val, bound, bounds.operation);
	        }
		}
		
		return ok ? ValidationResult.FAILED : ValidationResult.OK;
	}

	/**
	 * compareTo ignores scale, so 10.0 and 10 compare equal and satisfy both GE and LE.
	 */
	private boolean checkBound(BigDecimal val, BigDecimal bound, Operation operation) {
		boolean ok = false;
		
        int tst = val.compareTo(bound);
        
        switch (operation) {
        case GE:
            ok = tst >= 0;
            break;
        case GT:
            ok = tst > 0;
            break;
        case LE:
        	ok = tst <= 0;
            break;
        case LT:
        	ok = tst < 0;
            break;
        default:
            ok = false;
            break;
        } 

        return ok;
	}
	private boolean isBothBoundsCheck(String sql) {
		return sql.contains(" AND ");
	}
	
	/**
	 * Looks for >= before > so the two-character operator is not read as >. The offset skips the
	 * operator and one following space, and the bound runs to the next space, so X >= 10 AND X <=
	 * 20 gives 10 with GE.
	 */
	private BoundAndOperation parseLowerBound(String sql) throws ValidationProcessingException {
		Operation operation = null;
		int pos1 = sql.indexOf(">=");
		if (pos1 == -1) {
			pos1 = sql.indexOf(">");
			if (pos1 == -1) {
				throw new ValidationProcessingException("SIP-40803", sql, null, null);
			}
			operation = Operation.GT;
			pos1 += 2;
		} else {
			operation = Operation.GE;
			pos1 += 3;
		}

		int pos2 = sql.indexOf(' ', pos1);	
		String str = sql.substring(pos1, pos2);
		
		BoundAndOperation res = new BoundAndOperation();
		res.bound = str;
		res.operation = operation;
		return res;
	}
	
	/**
	 * The upper bound runs to the end of the clause, so the same example gives 20 with LE. With no
	 * < present the rule fails with SIP-40802.
	 */
	private BoundAndOperation parseUpperBound(String sql) throws ValidationProcessingException {
		Operation operation = null;
		int pos1 = sql.indexOf("<=");
		if (pos1 == -1) {
			pos1 = sql.indexOf("<");
			if (pos1 == -1) {
				throw new ValidationProcessingException("SIP-40802", sql, null, null);
			}
			operation = Operation.LT;
			pos1 += 2;
		} else {
			operation = Operation.LE;
			pos1 += 3;
		}
		String str = sql.substring(pos1);
		
		BoundAndOperation res = new BoundAndOperation();
		res.bound = str;
		res.operation = operation;
		return res;
	}

	/**
	 * Tests <= and >= before > and <, so X <= 5 reads as LE with bound 5 rather than as LT. With
	 * no operator present the rule fails with SIP-40801.
	 */
	private BoundAndOperation parseBound(String sql) throws ValidationProcessingException {
		Operation operation = null;
		int pos1 = sql.indexOf("<=");
		if (pos1 == -1) {
			pos1 = sql.indexOf(">=");
			if (pos1 == -1) {
				pos1 = sql.indexOf(">");
				if (pos1 == -1) {
					pos1 = sql.indexOf("<");
					if (pos1 == -1) {
						throw new ValidationProcessingException("SIP-40801", sql, null, null);
					}				
					operation = Operation.LT;
					pos1 += 2;
				} else {
					operation = Operation.GT;
					pos1 += 2;
				}
			} else {
				operation = Operation.GE;
				pos1 += 3;
			}
		} else {
			operation = Operation.LE;
			pos1 += 3;
		}
		String str = sql.substring(pos1);
		
		BoundAndOperation res = new BoundAndOperation();
		res.bound = str;
		res.operation = operation;
		return res;
	}
	
	private enum Operation {
		GT, GE, LT, LE
	};
	
	/**
	 * Pairs a bound's literal text with its comparison until the text is converted to BigDecimal.
	 */
	private static class BoundAndOperation {
		public String bound;
		public Operation operation;
	}

}
