/*
 * Supplies the table name and the two system names that identify a primary-key match rule.
 */
package com.quanotro.mrm.repository.change.bo.match;

public interface PrimaryKeyMatchRuleChange {
	String getTableName();
	String getSystem1();
	String getSystem2();
}
