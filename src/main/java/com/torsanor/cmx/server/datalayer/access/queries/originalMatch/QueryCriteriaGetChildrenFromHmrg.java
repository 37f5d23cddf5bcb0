package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that represents a query criteria to get the ROWID_OBJECT of the objects that were merged by the given ROWID_OBJECT object
 * A row returned by the query has the following column(s):
 * 	1) 	The ROWID_OBJECT of  the child/children. 
 * 		Column name: CHILDREN
 */
public class QueryCriteriaGetChildrenFromHmrg extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {	
	/**
	 * Table names are built from this base object name plus a TableType suffix, so it must be the
	 * bare base object name with no suffix of its own.
	 */
	private final String baseObject;
	//The rowid object that is passed to the query
	private final String rowidObject;
	
	/**
	 * rowidObject is the parent whose merged children are listed, matched against TGT_ROWID_OBJECT
	 * or ORIG_TGT_ROWID_OBJECT.
	 */
	public QueryCriteriaGetChildrenFromHmrg(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}
	
	/**
	 * Method to construct the SELECT statement for selecting the ROWID_OBJECT of the children
	 * @param selectStatementToModify
	 * 		The SELECT statement to modify
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Both names are rebuilt here and in the WHERE builder from the same suffixes, so the FROM
		// list and the conditions always refer to the same two tables.
		String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
		//select child(ren) rowid_object
		selectStatementToModify.addToFromList(hmrgTableName);
		
		/*
		 * Join the xref table into this query to select its key columns
		 */
		selectStatementToModify.addToFromList(xrefTableName);
		
		// CHILDREN, MATCH_REVERSE_IND and CREATE_DATE use the same aliases as the _link and
		// _matched child queries, so their rows can be read the same way.
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName, "SRC_ROWID_OBJECT", "CHILDREN"));
		// Merge history rows carry no reverse flag, so a constant 0 fills the column to keep the
		// row shape the same.
		selectStatementToModify.addToSelectList(new LiteralColumn(0, "MATCH_REVERSE_IND"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName, "HIST_CREATE_DATE", "CREATE_DATE"));
		// The xref key columns come from the join on ORIG_ROWID_OBJECT added by the WHERE builder;
		// without that join this would be a cross product.
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "PKEY_SRC_OBJECT", "PKEY_SRC_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "ROWID_SYSTEM", "ROWID_SYSTEM"));
		
		//from the _hmrg table
		constructQuery(selectStatementToModify.getWhereClause()); //fetch rows where the rowid_object given is the TGT_ROWID_OBJECT or ORIG_TGT_ROWID_OBJECT.
		// Children come back sorted by rowid, ascending.
		selectStatementToModify.addOrderBy(new OrderBy(new SimpleColumn(hmrgTableName, "SRC_ROWID_OBJECT"), OrderByDirection.ASCENDING));
	}
	
	/**
	 * Method to construct the WHERE clause for selecting the ROWID_OBJECT of the children
	 * @param where
	 * 		The WhereClause instance to modify
	 */
	@Override
	public void constructQuery(WhereClause where) {
		// The WHERE builder works out the table names itself, so it can also be called on a
		// WhereClause without going through the SELECT builder.
		String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
		//from the _hmrg table
		where = constructCondition(where, hmrgTableName, xrefTableName); //fetch rows where the rowid_object given is the TGT_ROWID_OBJECT or ORIG_TGT_ROWID_OBJECT.
		//This is for joining the _xref table
		where.addLogicalOperator(LogicalOperator.AND);
		where.addComparison(new Comparison(new SimpleColumn(hmrgTableName, "SRC_ROWID_OBJECT"),
											ComparisonOperator.EQUALS,
											new SimpleColumn(xrefTableName, "ORIG_ROWID_OBJECT")));
	}
	
	/**
	 * Construct the WHERE clause for fetching the child(ren)
	 * @param hmrgTableName
	 * 		The name of the HMRG table
	 * @param where
	 * 		The WhereClause instance to which we will append constructed portion of the WHERE clause.
	 * @return The WhereClause instance
	 */
	public WhereClause constructCondition(WhereClause where, String hmrgTableName, String xrefTableName) {
		where.addOpenBracket();
		where.addOpenBracket();
			where.addStringComparison(new SimpleColumn(hmrgTableName, "TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS, rowidObject); //fetch row where TGT_ROWID_OBJECT is the ROWID_OBJECT specified
		where.addCloseBracket();
			where.addLogicalOperator(LogicalOperator.OR);
			where.addOpenBracket();
				where.addIsNotNull(new SimpleColumn(hmrgTableName, "ORIG_TGT_ROWID_OBJECT"));
				where.addLogicalOperator(LogicalOperator.AND);
				where.addStringComparison(new SimpleColumn(hmrgTableName, "ORIG_TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS, rowidObject); //fetch row where the rowid_object is an ORIG_TGT_ROWID_OBJECT. 
			where.addCloseBracket();
		where.addCloseBracket();
			where.addLogicalOperator(LogicalOperator.AND);
			where.addIsNull("UNMERGE_DATE"); //fetch rows if they have not been unmerged

		// The rowid is added as a string comparison inside the SQL text, not as a bound parameter,
		// which is why this class has no bindParameters.
		return where;
	}
}
