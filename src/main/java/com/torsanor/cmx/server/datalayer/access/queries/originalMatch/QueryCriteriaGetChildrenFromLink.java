package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class representing a query criteria to fetch the ROWID_OBJECT of the child object of the ROWID_OBJECT object specified.
 * The returned row has the following column(s):
 * 	1) 	The ROWID_OBJECT of the child
 * 		Column name: CHILDREN
 */
public class QueryCriteriaGetChildrenFromLink extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	//The base object name
	private final String baseObject;
	//The rowid object that is passed to the query
	private final String rowidObject;
	
	
	/**
	 * The rowid is added to the WHERE text as a string comparison rather than bound, so this class
	 * takes no bound parameters.
	 */
	public QueryCriteriaGetChildrenFromLink(String baseObject, String rowidObject) {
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
		String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		//select child(ren) rowid_object
		selectStatementToModify.addToFromList(linkTableName);
		// Columns use an empty table qualifier because only the _link table is in the FROM list.
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "CHILDREN"));
		// MATCH_REVERSE_IND is read from the table as stored, with no default, unlike the _matched
		// query, which turns null into 1.
		selectStatementToModify.addToSelectList(new SimpleColumn( "MATCH_REVERSE_IND"));
		selectStatementToModify.addToSelectList(new SimpleColumn( "", "CREATE_DATE", "CREATE_DATE"));
		//from the _link table
		constructQuery(selectStatementToModify.getWhereClause()); //fetch rows where the rowid_object given is the ORIG_ROWID_OBJECT_MATCHED.
		// Ascending rowid order matches the numbering used by
		// QueryCriteriaGetChildrenIndexFromLink.
		selectStatementToModify.addOrderBy(new OrderBy(new SimpleColumn("", "ROWID_OBJECT"), OrderByDirection.ASCENDING));
	}

	/**
	 * Method to construct the WHERE clause for selecting the ROWID_OBJECT of the children
	 * @param where
	 * 		The WhereClause instance to modify
	 */	
	@Override
	public void constructQuery(WhereClause where) {
		// This name is not used; the condition uses an unqualified column against the single
		// table.
		String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		where.addStringComparison(new SimpleColumn("ORIG_ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, rowidObject);
	}
}
