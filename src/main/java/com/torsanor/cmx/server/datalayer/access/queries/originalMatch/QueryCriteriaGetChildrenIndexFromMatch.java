package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.StringColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  Construct a Query to get the index of a ROWID_OBJECT
When we query the MATCHED table, in each row, we have the following columns:
- ROWID_OBJECT (the row to which we are checking if it matched to the ROWID_OBJECT specified)
- ROWID_OBJECT_MATCHED (the ROWID_OBJECT that we want to check if it merged with our child)  

 */
public class QueryCriteriaGetChildrenIndexFromMatch extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
	//The base object name
	private final String baseObject;
	//The rowid object passed to this query
	private final String rowidObject;
	/**
	 * The parent is compared against the COALESCE of the two matched columns.
	 */
	private final String parentRowidObject;
	/**
	 * ORIG_ROWID_OBJECT_MATCHED is used when it is set, otherwise ROWID_OBJECT_MATCHED, the same
	 * parent test as QueryCriteriaGetChildrenFromMatch.
	 */
	private static final String COLUMN_COMPARISON = "COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED)";
	private static final String ROW_NO = "ROW_NO";
	private static final String ROWID_OBJECT = "ROWID_OBJECT";
	
	/**
	 * Public constructor of this QueryCriteria
	 * @param baseObject
	 * 		The base object name
	 * @param parentRowidObject
	 * 		The parent rowid object passed to this query
	 * @param rowidObject
	 * 		The rowidObject passed to this query
	 */
	public QueryCriteriaGetChildrenIndexFromMatch(String baseObject, String parentRowidObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
		this.parentRowidObject = parentRowidObject;
	}
	
	/**
	 * Method to construct the query, selecting the children and the numbering of children of the parent.
	 * @param selectStatementToModify
	 * 		The SELECT statement to modify
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		DatabaseType databaseType = selectStatementToModify.getDatabaseType ();
		SelectStatementBuilder subquery = SqlBuilderFactory.createInstance( databaseType ).createSelectStatementBuilder();

		subquery.addToFromList(baseObject + TableType.MATCHED.getTableSuffix());
		subquery.addToSelectList(new SimpleColumn("", ROWID_OBJECT, "CHILDREN"));
		Column rowNumColumn = null;
		// SQL Server and DB2 number rows with ROW_NUMBER over the rowid order; other databases use
		// ROWNUM.
		if ( databaseType.isSameDatabase ( DatabaseType.SQLSERVER ) || databaseType.isSameDatabase ( DatabaseType.DB2 )) {
			rowNumColumn = new StringColumn ( "ROW_NUMBER () OVER (ORDER BY ROWID_OBJECT ASC)", "ROW_NO");
		} else {
			rowNumColumn = new SimpleColumn("", "ROWNUM", ROW_NO);
		}
		subquery.addToSelectList(rowNumColumn);
		// The parent placeholder sits in the subquery and comes first in the statement, so it
		// binds at index 1.
		subquery.getWhereClause().addBoundComparison(new SystemColumn(COLUMN_COMPARISON), ComparisonOperator.EQUALS); //fetch rows where the parentRowidObject is the PARENT
		// SQL Server gets no ORDER BY on the subquery; its order comes from ROW_NUMBER. DB2 still
		// gets the ORDER BY.
		if (!databaseType.isSameDatabase ( DatabaseType.SQLSERVER ) )
			subquery.addOrderBy(new OrderBy(new SimpleColumn("", ROWID_OBJECT), OrderByDirection.ASCENDING)); 
		
		// Only ROW_NO is selected. If the child is not under this parent, no row is returned.
		selectStatementToModify.addToSelectList(new SimpleColumn(ROW_NO));
		selectStatementToModify.addToFromList(subquery, "s");
				
		// The child placeholder is second and binds at index 2.
		constructQuery(selectStatementToModify.getWhereClause()); //fetch rows where the parentRowidObject is the PARENT and the given child is CHILDREN
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("CHILDREN"), ComparisonOperator.EQUALS); //fetch rows where the given child is CHILDREN
	}


	/**
	 * Method to bind parameter to the PreparedStatement we have for executing the query.
	 * @param ps
	 * 		The PreparedStatement that is tobe executed
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 is the parent in the subquery and index 2 is the child in the outer query; keep
		// this order in step with the placeholders.
		ps.setString(1, parentRowidObject);
		ps.setString(2, rowidObject);
	}
	
}
