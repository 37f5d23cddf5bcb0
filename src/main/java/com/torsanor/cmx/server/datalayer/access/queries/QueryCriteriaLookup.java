/*
 * Builds a lookup query over one table that returns a value column and a display column, aliased
 * LU_VALUE and LU_DISPLAY_NAME, plus ROWID_OBJECT and CM_DIRTY_IND when asked for. The setters
 * must be called before constructQuery, because they choose the filter. A non-null query string
 * matches the display column with the chosen operator. Otherwise a non-null value matches the
 * value column exactly. Otherwise every row whose two columns are both non-null is returned. For
 * base-object tables an active HUB_STATE_IND condition is ANDed on, and the value column is always
 * registered as the paging key.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

public class QueryCriteriaLookup extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	private ReposTableDataObject lookupTableMetaData;
	private ReposColumnDataObject lookupColumnMetaData;
	private ReposColumnDataObject lookupDisplayColumnMetaData;
	
	private String queryString = null;
	/**
	 * Used only by the query-string filter; stays LIKE_ANYWHERE unless setOperator replaces it.
	 */
	private ComparisonOperator operator = ComparisonOperator.LIKE_ANYWHERE;
	
	/**
	 * Consulted only when queryString is null, and compared as its toString() text.
	 */
	private Object value = null;
	
	/**
	 * Has effect only when the lookup table is a base object; it is ignored for other table types.
	 */
	private boolean retrieveMetadataDirtyInd = false;
	
	private boolean retrieveRowidObject = false;
	
	public QueryCriteriaLookup(ReposTableDataObject lookupTableMetaData, 
								ReposColumnDataObject lookupColumnMetaData, 
								ReposColumnDataObject lookupDisplayColumnMetaData) {
	
		this.lookupTableMetaData = lookupTableMetaData;
		this.lookupColumnMetaData = lookupColumnMetaData;
		this.lookupDisplayColumnMetaData = lookupDisplayColumnMetaData;
	
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		
		// The fixed aliases give each result row the same labels whatever the lookup table's real
		// column names are.
		SimpleColumn valueColumn = new SimpleColumn(this.lookupTableMetaData.getTableName(), 
													this.lookupColumnMetaData.getColumnName(),
													"LU_VALUE");
		
		SimpleColumn displayColumn = new SimpleColumn(this.lookupTableMetaData.getTableName(), 
				this.lookupDisplayColumnMetaData.getColumnName(),
				"LU_DISPLAY_NAME");
		
		selectStatementToModify.addToSelectList(valueColumn);
		selectStatementToModify.addToSelectList(displayColumn);
		
		if (this.retrieveRowidObject) {
			// Added as an unqualified column name, unlike the two aliased columns above.
			selectStatementToModify.addToSelectList("ROWID_OBJECT");	
		}
		
		// Needs both the flag and a base-object table type.
		if (this.retrieveMetadataDirtyInd && this.lookupTableMetaData.getType().equals(TableType.BASE_OBJECT.getId())) {
			selectStatementToModify.addToSelectList("CM_DIRTY_IND");	
		}
		
		// The lookup table is the only FROM entry added, and the columns above are qualified with
		// its name.
		selectStatementToModify.addToFromList(this.lookupTableMetaData.getTableName());
		
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		
		// The query string takes precedence, so setting both it and a value ignores the value. For
		// example, with the default operator and a query string of "ab", the display column is
		// matched with LIKE_ANYWHERE against "ab", AND the value column IS NOT NULL, so no row
		// comes back without a value.
		if (queryString != null) {
			whereClause.addStringComparison(new SimpleColumn(this.lookupTableMetaData.getTableName(), this.lookupDisplayColumnMetaData.getColumnName()), 
											operator, 
											this.queryString);
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addIsNotNull(new SimpleColumn(this.lookupTableMetaData.getTableName(), this.lookupColumnMetaData.getColumnName()));
		
		} else if (value != null) {
			// retrieve a single record whose value is equal to lookupValue
			whereClause.addStringComparison(new SimpleColumn(this.lookupTableMetaData.getTableName(), this.lookupColumnMetaData.getColumnName()), 
											ComparisonOperator.EQUALS, value.toString());
		} else {
			// retrieve ALL records that have non-null lookup value and non-null lookup display-value
			whereClause.addIsNotNull(new SimpleColumn(this.lookupTableMetaData.getTableName(), this.lookupColumnMetaData.getColumnName()));
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addIsNotNull(new SimpleColumn(this.lookupTableMetaData.getTableName(), this.lookupDisplayColumnMetaData.getColumnName()));
		} 
		
		// if its a BO, query against HUB_STATE_IND
		if (this.lookupTableMetaData.getType().intValue() == TableType.BASE_OBJECT.getId()) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addNumericComparison(new SimpleColumn(this.lookupTableMetaData.getTableName(), "HUB_STATE_IND"), ComparisonOperator.EQUALS, HubStateIndicator.ACTIVE.getBigIntegerValue());
		}
		
		// Runs on every call, after the conditions are built, so paging keys on the lookup value
		// column.
		super.setPrimaryKeyColumnForPaging(this.lookupColumnMetaData.getColumnName());
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public void setOperator(ComparisonOperator operator) {
		this.operator = operator;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setRetrieveMetadataDirtyInd(boolean retrieveMetadataDirtyInd) {
		this.retrieveMetadataDirtyInd = retrieveMetadataDirtyInd;
	}

	public void setRetrieveRowidObject(boolean retrieveRowidObject) {
		this.retrieveRowidObject = retrieveRowidObject;
	}

	/**
	 * The lookup has to add select columns and a FROM table, which a WhereClause alone cannot
	 * carry, so this form always throws.
	 */
	@Override
	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause.");
	}

	
}
