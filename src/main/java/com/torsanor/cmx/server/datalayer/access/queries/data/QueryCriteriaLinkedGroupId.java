/*
 * Looks up the link group of one base object record. It selects GROUP_ID from the base object's
 * link table, keeps only the row for the given row id whose UNLINK_IND is 0, and offers no
 * WHERE-only form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query that will get group_id for specified rowid_object from link table
 */
public class QueryCriteriaLinkedGroupId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String baseObjectPhysicalName;
	private String rowIdObject;

	public QueryCriteriaLinkedGroupId(String baseObjectPhysicalName, String rowIdObject) {

		this.baseObjectPhysicalName = baseObjectPhysicalName;
		this.rowIdObject = rowIdObject;
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		// Link table name is the base object physical name plus the LINK suffix.
		final String baseObjectLinkTable = this.baseObjectPhysicalName + TableType.LINK.getTableSuffix();
		
		selectStatementToModify.addToSelectList("GROUP_ID");
		selectStatementToModify.addToFromList(new Table(baseObjectLinkTable, "L"));
		
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Both conditions are ANDed: the record must match, and UNLINK_IND = 0 keeps only links
		// still in force, so unlinked rows never yield a group id.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("L", "ROWID_OBJECT"), ComparisonOperator.EQUALS, this.rowIdObject);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addNumericComparison(new SimpleColumn("L", "UNLINK_IND"), ComparisonOperator.EQUALS, Integer.valueOf(0));
	}

	public void constructQuery(WhereClause whereClause) {

		// The query needs its own FROM entry, so a bare WHERE clause cannot carry it.
		throw new UnsupportedOperationException("This QueryCriteria cannot be used to build just WHERE clauses.");
	}
}
