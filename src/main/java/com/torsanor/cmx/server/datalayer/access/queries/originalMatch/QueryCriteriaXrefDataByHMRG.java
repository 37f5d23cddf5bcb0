/*
 * Restricts a base object's XREF table to rows whose ROWID_OBJECT equals a given id. It leaves out
 * any XREF whose ROWID_XREF appears as SRC_ROWID_XREF in merge-history rows that have that same id
 * as TGT_ROWID_OBJECT and a non-null UNMERGE_DATE. The select overload adds the XREF table,
 * creates a subquery builder for the same database type, then builds the where clause. The where
 * clause fills that subquery and attaches it as a NOT IN condition. This criteria adds no select
 * column itself.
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
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * XREF data by HMRG
 */
public class QueryCriteriaXrefDataByHMRG extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
		QueryCriteriaBoundParameters {
// Member variables
	private final String baseObject;
	private final String rowidObject;

	/**
	 * Created in constructQuery(SelectStatementBuilder) and read in constructQuery(WhereClause),
	 * so the where overload must not be called first. Each call of the select overload replaces it
	 * with a new builder.
	 */
	private	SelectStatementBuilder subquery;

	public QueryCriteriaXrefDataByHMRG(String baseObject,
			String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(baseObject + TableType.XREF.getTableSuffix());
		
		// Built from the outer statement's database type so the subquery is generated for the same
		// database.
		subquery = SqlBuilderFactory.createInstance(selectStatementToModify.getDatabaseType()).createSelectStatementBuilder();
		
		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
		where.addLogicalOperator(LogicalOperator.AND);
		
		// Exclude XREFs that were unmerged from the target record
		subquery.addToFromList(baseObject + TableType.MERGE_HISTORY.getTableSuffix());
		subquery.addToSelectList("SRC_ROWID_XREF");	
		subquery.getWhereClause().addBoundComparison(
				new SimpleColumn("TGT_ROWID_OBJECT"),ComparisonOperator.EQUALS);
		subquery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		subquery.getWhereClause().addIsNotNull("UNMERGE_DATE");
		where.addNonStringSubQueryNotInComparison("ROWID_XREF", subquery);

	}

	/**
	 * Both placeholders get the same row id: index 1 for the outer ROWID_OBJECT comparison and
	 * index 2 for TGT_ROWID_OBJECT in the subquery. Because the values are equal, the two
	 * placeholders' order in the generated SQL cannot mix them up.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, rowidObject);
		ps.setString(2, rowidObject);
	}
}
