/*
 * Matches validation rules whose VALID_RULE_DESC equals the name passed at construction; the
 * statement form delegates to the WHERE form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.validation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Gets a validation rule based on the validation rule name.
 */
public class QueryCriteriaValidationRuleByName extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {
	public QueryCriteriaValidationRuleByName(String validationRuleName) {
		this.validationRuleName = validationRuleName;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Equality on VALID_RULE_DESC with the constructor's name unchanged.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("VALID_RULE_DESC"), ComparisonOperator.EQUALS, validationRuleName);
	}

	private String validationRuleName;
}
