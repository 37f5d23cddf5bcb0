package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.StringColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Returns ROW_NO, the position of one child among a parent's unmerged merge history children
 * ordered by SRC_ROWID_OBJECT. Only the child rowid is bound; the parent is added to the SQL text.
 */
public class QueryCriteriaGetChildrenIndexFromHmrg extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
	private final String rowidObject; //The rowid object that is passed to the query
	private final String parentRowidObject; //The parent rowid object
	private String hmrgTableName;
	
	public QueryCriteriaGetChildrenIndexFromHmrg(String baseObject, String parentRowidObject, String rowidObject) {
		this.rowidObject = rowidObject;
		this.parentRowidObject = parentRowidObject;
		// The table name is fixed when the object is built and is not changed afterwards.
		this.hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
	}
	
	/**
	 * The table name comes from the constructor field, not from a parameter.
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		DatabaseType dbType = selectStatementToModify.getDatabaseType();
		
		SelectStatementBuilder subQuery = SqlBuilderFactory.createInstance(dbType).createSelectStatementBuilder();
	
		//---Inner Query
		subQuery.addToFromList(hmrgTableName);
		subQuery.addToSelectList(new SimpleColumn("", "SRC_ROWID_OBJECT", "CHILDREN"));
		// SQL Server and DB2 number the rows with ROW_NUMBER over the rowid order. Other databases
		// use ROWNUM with an ORDER BY on the inner query.
		if (dbType.isSameDatabase(DatabaseType.SQLSERVER) || dbType.isSameDatabase(DatabaseType.DB2) ) {
			Column rowNum = new StringColumn("ROW_NUMBER () OVER (ORDER BY SRC_ROWID_OBJECT ASC)", "ROW_NO");
			subQuery.addToSelectList(rowNum);
		} else {
			// ROWNUM is read from the inner query, which keeps its numbering separate from the
			// outer filter on CHILDREN. The outer query can then return a position greater than 1,
			// such as 3 for the third child.
			subQuery.addToSelectList(new SimpleColumn( "", "ROWNUM", "ROW_NO"));
			subQuery.addOrderBy(new OrderBy(new SimpleColumn("", "SRC_ROWID_OBJECT"), OrderByDirection.ASCENDING));
		}
		/*
		 * Construct the query condition
		 */
		constructCondition(subQuery.getWhereClause(), hmrgTableName);	
		
		//---Outer Query
		
		selectStatementToModify.addToSelectList(new SimpleColumn("ROW_NO"));
		// The inner query is aliased "s"; the outer query reads ROW_NO and filters on CHILDREN
		// from it.
		selectStatementToModify.addToFromList(subQuery, "s");
				
		// This adds the only "?" in the statement, so the child rowid binds at index 1.
		constructQuery(selectStatementToModify.getWhereClause()); //fetch the row where the given child is CHILDREN
	
	
	}
	
	/**
	 * Construct the WHERE clause for fetching the child(ren)
	 * @param hmrgTableName
	 * 		The name of the HMRG table
	 * @param where
	 * 		The WhereClause instance to which we will append constructed portion of the WHERE clause.
	 * @return The WhereClause instance
	 */
	private WhereClause constructCondition(WhereClause where, String hmrgTableName) {
		where.addOpenBracket();
		where.addOpenBracket();
			where.addStringComparison(new SimpleColumn(hmrgTableName, "TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS, parentRowidObject); //fetch row where TGT_ROWID_OBJECT is the ROWID_OBJECT specified
		where.addCloseBracket();
			where.addLogicalOperator(LogicalOperator.OR);
			where.addOpenBracket();
				where.addIsNotNull(new SimpleColumn(hmrgTableName, "ORIG_TGT_ROWID_OBJECT"));
				where.addLogicalOperator(LogicalOperator.AND);
				where.addStringComparison(new SimpleColumn(hmrgTableName, "ORIG_TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS, parentRowidObject); //fetch row where the rowid_object is an ORIG_TGT_ROWID_OBJECT. 
			where.addCloseBracket();
		where.addCloseBracket();
			where.addLogicalOperator(LogicalOperator.AND);
			where.addIsNull(new SimpleColumn(hmrgTableName, "UNMERGE_DATE")); //fetch rows if they have not been unmerged

		// The parent is compared as an inline string, which is why it takes no parameter index.
		return where;
	}


	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("CHILDREN"), ComparisonOperator.EQUALS);
	}

	/**
	 * Method to bind the needed parameters for this query
	 * @param ps
	 * 		THe PreparedStatement that is prepared for this query
	 * @see QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 is the CHILDREN placeholder in the outer WHERE clause.
		ps.setString(1, rowidObject); //set the rowidObject passed to the query
	}
	
}
