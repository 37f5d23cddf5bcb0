/*
 * Outcome of one rule for one record: passed, failed, or not evaluated.
 */
package com.valmeto.mdm.api.put.validationrule;

enum ValidationResult {
	OK,
	FAILED,
	NOT_EXECUTED
}
