package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Construct a query to get the children (ROWID_OBJECTs that were merged by an object) from the _matched table.
 * 
 * The row(s) returned by this query has the following column(s):
 * 	1) The ROWID_OBJECT(s) of children
 * 		Column name: CHILDREN
 */
public class QueryCriteriaGetChildrenFromMatch extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	//The base object name
	private final String baseObject;
	//The rowid object passed to this query
	private final String rowidObject;
	
	/**
	 * Public constructor to construct a query criteria to fetch a particular ROWID_OBJECT's children
	 * @param baseObject
	 * 		The base object name
	 * @param rowidObject
	 * 		The ROWID_OBJECT we want to fetch the children for
	 */
	public QueryCriteriaGetChildrenFromMatch(String baseObject, String rowidObject) {
		// rowidObject is the parent; its children are the ROWID_OBJECT values of the matching
		// rows.
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}
	
	/**
	 * Construct the SELECT statement, getting the ROWID_OBJECT of the child/children of an ROWID_OBJECT
	 * @param selectStatementToModify
	 * 		The SELECT statement to modify to include retrieve the child/children
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only the _matched table is read, so the empty qualifiers below can only resolve to it.
		selectStatementToModify.addToFromList(baseObject + TableType.MATCHED.getTableSuffix());
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "CHILDREN"));
		// A null reverse flag is reported as 1, whereas the merge history query always reports 0.
		selectStatementToModify.addToSelectList(new SystemColumn("COALESCE(MATCH_REVERSE_IND, 1)", "MATCH_REVERSE_IND"));
		selectStatementToModify.addToSelectList(new SimpleColumn( "", "CREATE_DATE", "CREATE_DATE"));
		// The parent is compared with ORIG_ROWID_OBJECT_MATCHED when it is set, and with
		// ROWID_OBJECT_MATCHED only when it is null.
		constructQuery(selectStatementToModify.getWhereClause());
		// Ascending rowid order matches the ROW_NO numbering in
		// QueryCriteriaGetChildrenIndexFromMatch.
		selectStatementToModify.addOrderBy(new OrderBy(new SimpleColumn("", "ROWID_OBJECT"), OrderByDirection.ASCENDING));
	}
	

	/**
	 * Construct the WHERE clause for retrieving the child/children of an ROWID_OBJECT
	 * @param where
	 * 		The WhereCluase to modify so that we can add to the WHERE clause
	 */
	@Override
	public void constructQuery(WhereClause where) {
		where.addStringComparison(new SystemColumn("COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED)"), ComparisonOperator.EQUALS, rowidObject); //fetch row where the origRowidObject is the given ROWID_OBJECT
	}
}
