/*
 * Selects all XREF columns for the records that match both a source system row id and a source
 * primary key. It reads only the XREF table, so no join is added. The select overload sets FROM
 * and SELECT and then calls the where overload. bindParameters supplies the two values in the
 * order the comparisons were added.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaXrefBySystemPkSrc  extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
// Member variables
	private final String rowidSystem;
	private final String pkSrc;
	final private String baseObjectXREF;

	/**
	 * Public constructor
	 */
	public QueryCriteriaXrefBySystemPkSrc(String baseObject,
			String rowidSystem, String pkSrc) {
		// Derived once so the FROM entry, the wildcard and the qualified where columns all use the
		// same table name.
		baseObjectXREF = baseObject + TableType.XREF.getTableSuffix();
		this.rowidSystem = rowidSystem;
		this.pkSrc = pkSrc;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(baseObjectXREF);
		
		selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectXREF, "*"));
		
		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * The two comparisons are joined with AND, so a row must match both the system and the source
	 * key. The AND must sit between them for the clause to form a single condition.
	 */
	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn(baseObjectXREF,
				"ROWID_SYSTEM"), ComparisonOperator.EQUALS);
		where.addLogicalOperator(LogicalOperator.AND);
		where.addBoundComparison(new SimpleColumn(baseObjectXREF,
				"PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
	}

	/**
	 * Index 1 is ROWID_SYSTEM and index 2 is PKEY_SRC_OBJECT. Swapping them would compare each
	 * column with the other value.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, rowidSystem);
		ps.setString(2, pkSrc);		
	}

}
