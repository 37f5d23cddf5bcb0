package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class representing a query criteria to fetch the ROWID_OBJECT of the specified child object. (We basically returns the index of the child).
 * The returned row has the following column(s):
 * 	1) 	The ROWID_OBJECT of the child
 * 		Column name: CHILDREN
 *  2)  The index of the child 
 * 		Column name: ROW_NO
 */
public class QueryCriteriaGetChildrenIndexFromLink extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
	//The base object name
	private final String baseObject;
	//The rowid object that is passed to the query
	private final String rowidObject;
	//The parent rowid object (the ORIG_ROWID_OBJECT_MATCHED)
	private final String parentRowidObject;
	//THe SELECT statement that is the subquery
	private SelectStatementBuilder subquery;
	/**
	 * public constructor to construct query criteria to retrieve the index of a child of an ROWID_OBJECT object
	 * @param baseObject
	 * 		The base object name
	 * @param parentRowidObject
	 * 		The parent rowid object (ORIG_ROWID_OBJECT_MATCHED)
	 * @param rowidObject
	 * 		The child rowid object specified
	 */
	public QueryCriteriaGetChildrenIndexFromLink(String baseObject, String parentRowidObject, String rowidObject) {
		// parentRowidObject is compared with ORIG_ROWID_OBJECT_MATCHED, and rowidObject is the
		// child whose position is returned.
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
		this.parentRowidObject = parentRowidObject;
	}
	
	
	/**
	 * Method to construct the SELECT statement for selecting the child index
	 * @param selectStatementToModify
	 * 		The SELECT statement to modify
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// The subquery is kept in a field and rebuilt each time this method is called.
		subquery = SqlBuilderFactory.createInstance(selectStatementToModify.getDatabaseType()).createSelectStatementBuilder();
		
		//select child(ren) rowid_object
		subquery.addToFromList(baseObject + TableType.LINK.getTableSuffix());
		subquery.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "CHILDREN"));
		// ROWNUM is used for every database type here, with no ROW_NUMBER branch as in the Hmrg
		// and Match index queries.
		subquery.addToSelectList(new SimpleColumn("", "ROWNUM","ROW_NO"));
		// The first "?" in the statement text is the parent placeholder inside the subquery.
		subquery.getWhereClause().addBoundComparison(new SimpleColumn("ORIG_ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS);
		// The numbering is meant to follow ascending rowid order, the same order as
		// QueryCriteriaGetChildrenFromLink.
		subquery.addOrderBy(new OrderBy(new SimpleColumn("", "ROWID_OBJECT"), OrderByDirection.ASCENDING));
		
		// Filtering on CHILDREN outside the subquery keeps the position the child had among all of
		// the parent's children.
		selectStatementToModify.addToSelectList(new SimpleColumn("ROW_NO"));
		selectStatementToModify.addToFromList(subquery, "s");
				
		// The second "?" is the child, in the outer query.
		constructQuery(selectStatementToModify.getWhereClause()); //Construct the WHERE clause, fetching the child
	}

	/**
	 * Method to construct the WHERE clause for retrieving the correct child.
	 * @param where
	 * 		The WhereClause instance to modify
	 */	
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
		// The binding order must follow the placeholder order: parent in the subquery first, then
		// child in the outer WHERE clause.
		ps.setString(1, parentRowidObject); //set the parentRowidObject passed to the query
		ps.setString(2, rowidObject); //set the rowidObject passed to the query.
	}
}
