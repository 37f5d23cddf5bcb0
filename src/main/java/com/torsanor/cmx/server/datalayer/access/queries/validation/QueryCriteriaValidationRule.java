/*
 * Selects one validation rule by ROWID_VALID_RULE, and through getRowids reports the single rowid
 * it targets. The statement form delegates to the WHERE form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.validation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

public class QueryCriteriaValidationRule extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase, QueryCriteriaWithRowid {

	public QueryCriteriaValidationRule(String validationRuleRowId) {
		this.validationRuleRowId = validationRuleRowId;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Equality on ROWID_VALID_RULE using the rowid exactly as given to the constructor.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_VALID_RULE"), ComparisonOperator.EQUALS, validationRuleRowId);
	}

	@Override
	public List<String> getRowids() {
		// Builds a new list on each call, so changes a caller makes to it do not affect this
		// criteria.
		List<String> result = new ArrayList<String>();
		// Always exactly one element, the constructor's rowid, even when that rowid is null.
		result.add(validationRuleRowId);
		return result;
	}

	private String validationRuleRowId;
}
