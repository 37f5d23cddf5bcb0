/*
 * Finds the merge-history SRC_ROWID_OBJECT values linked to the XREF record that a source system
 * and a source primary key identify. The constructor derives both table names once, and both
 * constructQuery overloads share them. The select overload puts the XREF and merge-history tables
 * in FROM, selects from merge history, then builds the where clause. That clause filters XREF by
 * ROWID_SYSTEM and PKEY_SRC_OBJECT and joins the two tables where the history's SRC_ROWID_OBJECT
 * equals the XREF's ORIG_ROWID_OBJECT. bindParameters fills the two filter values.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaSrcRowIdBySystemPkSrc extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
// Member variables
	private final String rowidSystem;
	private final String pkSrc;
	final private String baseObjectXREF;
	final private String baseObjectHMRG;

	/**
	 * Public constructor
	 */
	public QueryCriteriaSrcRowIdBySystemPkSrc(String baseObject,
			String rowidSystem, String pkSrc) {
		// Computed here so the FROM list, the select column and every qualified column in the
		// where clause use the identical table names.
		baseObjectXREF = baseObject + TableType.XREF.getTableSuffix();
		baseObjectHMRG = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		this.rowidSystem = rowidSystem;
		this.pkSrc = pkSrc;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(baseObjectXREF);
		selectStatementToModify.addToFromList(baseObjectHMRG);
		
		// The column is qualified with the merge-history table because both tables are in FROM.
		selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectHMRG, "SRC_ROWID_OBJECT", "ROWID_OBJECT"));
		
		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn(baseObjectXREF,
				"ROWID_SYSTEM"), ComparisonOperator.EQUALS);
		where.addLogicalOperator(LogicalOperator.AND);
		where.addBoundComparison(new SimpleColumn(baseObjectXREF,
				"PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
		where.addLogicalOperator(LogicalOperator.AND);
		// Join the merge history to the XREF on the original row id
		where.addComparison(new Comparison(
				new SimpleColumn(baseObjectHMRG,"SRC_ROWID_OBJECT"), ComparisonOperator.EQUALS,
				new SimpleColumn(baseObjectXREF,"ORIG_ROWID_OBJECT")));
	}

	/**
	 * Index 1 is ROWID_SYSTEM and index 2 is PKEY_SRC_OBJECT, the order in which their bound
	 * comparisons are added. The join comparison compares two columns and takes no parameter.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, rowidSystem);
		ps.setString(2, pkSrc);		
	}

}
