/*
 * Lists the package rows of all records still linked in one group, as a UNION of two selects. The
 * first joins package, link table and a per-rule summary of the highest RULE_NO. The second adds
 * the package row whose row id equals the group id, with null rule columns. The constructor finds
 * the package column mapped to ROWID_OBJECT and uses it both for paging and in the second select.
 * A repository failure during construction keeps the default name; one during query building
 * becomes a RuntimeException.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query that will look up all of the records linked in the specified group
 * and alias the link GROUP_ID column to Group ID.
 */
public class QueryCriteriaLinkedRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String baseObjectPhysicalName;
	private String groupId;
	private ReposPackage thePackage;
    /**
     * Replaced in the constructor by the physical name of the first package column whose parent
     * column is ROWID_OBJECT. Both the paging key and the second union branch use it.
     */
    private String packageRowIdAlias = "ROWID_OBJECT";

	public QueryCriteriaLinkedRecords(String baseObjectPhysicalName, String groupId, ReposPackage thePackage) {

		this.baseObjectPhysicalName = baseObjectPhysicalName;
		this.groupId = groupId;
		this.thePackage = thePackage;
		try {
    		// The loop stops at the first matching column. If none matches, the alias stays
    		// ROWID_OBJECT.
    		for (Object element : thePackage.getColumns()) {
    			final ReposColumn column = (ReposColumn) element;
    			final String parentColumnName = column.getParentColumn().getPhysicalName();
                if (parentColumnName.equals("ROWID_OBJECT")) {
                    this.packageRowIdAlias = column.getPhysicalName();
                    break;
                }
    		}
		} 
		catch (ReposException ignore) {
			// keep the default ROWID_OBJECT alias
		}
		// Paging key is the package's row id column under alias P, for example P.ROWID_OBJECT when
		// no column was remapped.
		setPrimaryKeyColumnForPaging("P."+packageRowIdAlias);
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		try {
			final String baseObjectLinkTable = this.baseObjectPhysicalName + TableType.LINK.getTableSuffix();

			selectStatementToModify.addToSelectList(new SimpleColumn("L", "GROUP_ID", "Group ID"));
			selectStatementToModify.addToSelectList(new SimpleColumn("L", "ROWID_MATCH_RULE"));
			selectStatementToModify.addToSelectList(new SimpleColumn("R", "RULE_NO"));
			selectStatementToModify.addToSelectList("P.*");

			// Derived table R: for each ROWID_MATCH_RULE in C_REPOS_MATCH_RULE, the highest
			// RULE_NO, grouped by match rule. The new builder's select and from lists are cleared
			// before they are filled.
			final SelectStatementBuilder ruleSelect = selectStatementToModify.createNewInstance();
			ruleSelect.clearSelectList();
			ruleSelect.clearFromList();
			SimpleColumn matchRule = new SimpleColumn("ROWID_MATCH_RULE");
			ruleSelect.addToSelectList(new Column[] { 
			    matchRule,
                new FunctionColumn(Function.MAX, new SimpleColumn("RULE_NO"), "RULE_NO") 
			});
			ruleSelect.addToFromList("C_REPOS_MATCH_RULE");
			ruleSelect.addGroupBy(matchRule);

			Table rule = new Table(ruleSelect, "R");
			Table packageTable = new Table(this.thePackage.getPhysicalName(), "P");
			Table linkTable = new Table(baseObjectLinkTable, "L");

			selectStatementToModify.addJoin(new Join(JoinType.INNER, packageTable, linkTable, new SimpleColumn("P", this.thePackage.getPrimaryKeyColumn().getPhysicalName()), new SimpleColumn("L", "ROWID_OBJECT")));
			// The outer join keeps links whose ROWID_MATCH_RULE has no row in R; their RULE_NO
			// comes back null.
			selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, linkTable, rule, new SimpleColumn(linkTable.getAlias(), "ROWID_MATCH_RULE"), new SimpleColumn(rule.getAlias(),"ROWID_MATCH_RULE")));

			WhereClause whereClause = selectStatementToModify.getWhereClause();
			whereClause.addStringPrimaryKeyComparison(new SimpleColumn("L", "GROUP_ID"), ComparisonOperator.EQUALS, this.groupId);
			whereClause.addLogicalOperator(LogicalOperator.AND);
			// UNLINK_IND = 0 excludes members that have been unlinked from the group.
			whereClause.addNumericComparison(new SimpleColumn("L", "UNLINK_IND"), ComparisonOperator.EQUALS, Integer.valueOf(0));

			// The second union branch selects the package row whose own row id equals the group
			// id. Its lists and WHERE clause are cleared so that nothing from the builder it came
			// from carries over.
			final SelectStatementBuilder secondStatement = selectStatementToModify.createNewInstance();
			secondStatement.clearSelectList();
			secondStatement.clearFromList();
			secondStatement.getWhereClause().clear();
			
			// The columns must line up with the first branch in count and order: Group ID,
			// ROWID_MATCH_RULE, RULE_NO, then P.*. The two null literals stand in for the rule
			// columns.
			secondStatement.addToSelectList(new SimpleColumn("P", packageRowIdAlias, "Group ID"));					
			secondStatement.addToSelectList(new LiteralColumn((String)null, "ROWID_MATCH_RULE"));
			secondStatement.addToSelectList(new LiteralColumn((String)null, "RULE_NO"));
			secondStatement.addToSelectList("P.*");
			secondStatement.addToFromList(new Table(thePackage.getPhysicalName(), "P"));
			whereClause = secondStatement.getWhereClause();
			whereClause.addStringPrimaryKeyComparison(new SimpleColumn(packageRowIdAlias), ComparisonOperator.EQUALS, this.groupId);	
			
			selectStatementToModify.addUnion(secondStatement);
		}
		catch (ReposException exc) {

			// Turns the checked repository exception from the package lookups into an unchecked
			// one, since constructQuery declares none.
			throw new RuntimeException("Exception building query", exc);
		}
	}

	public void constructQuery(WhereClause whereClause) {

		throw new UnsupportedOperationException("This QueryCriteria cannot be used to build just WHERE clauses.");
	}

}
