/*
 * Selects base-object rows, aliased b, that are active when state management is on, and that are
 * either unmerged or newly loaded with a row in the _MTCH table, and that have no row in
 * C_REPOS_USER_MERGE_ASSIGNMENTS for this table and record. Subqueries are made by duplicating the
 * statement under construction and clearing its lists and where clause. The caller's select list
 * is left as it was.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Returns the records that are not already assigned to some user to be merged, but are supposed to be.
 */
public class QueryCriteriaUnassignedUnmergedRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
   private ReposTableDataObject baseObject;
   public QueryCriteriaUnassignedUnmergedRecords(ReposTableDataObject baseObject) throws DataAccessException {
      this.baseObject = baseObject;
   }
   public void constructQuery(SelectStatementBuilder selectStatementToModify) {
      selectStatementToModify.addToFromList(new Table(baseObject.getTableName(), "b"));

      // The HUB_STATE_IND = ACTIVE filter is added only for base objects with state management
      // enabled.
      if(baseObject.getStateManagementIndicator()) {
         selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn("b","HUB_STATE_IND"), ComparisonOperator.EQUALS, HubStateIndicator.ACTIVE.getValue());
         selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      }

      // This produces (CONSOLIDATION_IND = UNMERGED OR (CONSOLIDATION_IND = NEWLY_LOADED AND
      // b.ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM <table>_MTCH))), so newly loaded rows count
      // only when they appear in the match table.
      selectStatementToModify.getWhereClause().addOpenBracket();
      selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn("b","CONSOLIDATION_IND"), ComparisonOperator.EQUALS, ConsolidationId.UNMERGED.getId());
      selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
      selectStatementToModify.getWhereClause().addOpenBracket();
      selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn("b","CONSOLIDATION_IND"), ComparisonOperator.EQUALS, ConsolidationId.NEWLY_LOADED.getId());
      selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      // The duplicate already carries the partly built outer where clause, which is why its where
      // clause is cleared before it is reused as a subquery.
      SelectStatementBuilder builder = selectStatementToModify.duplicate();
      builder.clearFromList();
      builder.clearSelectList();
      builder.getWhereClause().clear();
      builder.addToFromList(baseObject.getTableName() + "_MTCH");
      builder.addToSelectList("ROWID_OBJECT");
      selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(new SimpleColumn("b", "ROWID_OBJECT"), builder);
      selectStatementToModify.getWhereClause().addCloseBracket();
      selectStatementToModify.getWhereClause().addCloseBracket();

      selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      // The second duplicate is taken after the IN subquery was added, and so it is also cleared
      // before use.
      builder = selectStatementToModify.duplicate();
      builder.clearFromList();
      builder.clearSelectList();
      builder.getWhereClause().clear();
      builder.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", "a"));
      builder.addToSelectList(new LiteralColumn(1));
      // The subquery is correlated: it refers to the outer alias b, so the alias must stay the
      // same as the one added to the from list at the start.
      builder.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("a", "ROWID_TABLE"), ComparisonOperator.EQUALS, baseObject.getRowId());
      builder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      builder.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("a", "ROWID_OBJECT"), ComparisonOperator.EQUALS, new SimpleColumn("b", "ROWID_OBJECT"));
      // NOT EXISTS drops a record that has any assignment row for this table, whoever it is
      // assigned to.
      selectStatementToModify.getWhereClause().addNotExists(builder);
   }

   /**
    * Only the full-statement form is supported; this overload always throws.
    */
   public void constructQuery(WhereClause whereClause) {
      throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
   }
}
