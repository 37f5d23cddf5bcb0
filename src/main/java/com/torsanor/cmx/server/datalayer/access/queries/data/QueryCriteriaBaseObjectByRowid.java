/*
 * Selects ROWID_OBJECT from a base object table where ROWID_OBJECT equals a bound parameter.
 * bindParameters then fills that single placeholder with the padded rowid. constructQuery must
 * have built the statement before bindParameters runs, because index 1 refers to the one
 * placeholder it adds.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Retrieves base objects based on ROWID_OBJECT.
 *
 */
public class QueryCriteriaBaseObjectByRowid extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final ReposTable baseObject;
	private final String rowidObject;

	/**
	 * Creates query criteria with specified rowid
	 * @param baseObject
	 * @param rowidObject
	 */
	public QueryCriteriaBaseObjectByRowid(ReposTable baseObject, String rowidObject) {
		// Both fields are final, so the same table and padded rowid are used for building and for
		// binding.
		this.baseObject = baseObject;
		// the rowid is padded to 14 characters
		this.rowidObject = StringUtil.pad(rowidObject, 14);
	}

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(baseObject.getPhysicalName());
		selectStatementToModify.addToSelectList("ROWID_OBJECT");
		// Only ROWID_OBJECT is returned, so a result row shows only whether the rowid exists in
		// that table.
		constructQuery(selectStatementToModify.getWhereClause());
    }

	/**
	 * Adds a placeholder rather than the value, so the rowid reaches the database only through
	 * bindParameters.
	 */
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ROWID_OBJECT"),
				ComparisonOperator.EQUALS);
	}

    public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 is correct only while the where clause holds exactly this one bound comparison.
		ps.setString(1, rowidObject);
	}


}
