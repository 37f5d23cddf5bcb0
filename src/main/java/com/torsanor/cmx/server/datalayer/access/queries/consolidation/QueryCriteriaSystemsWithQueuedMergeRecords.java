/*
 * Counts, per source system, the base-object rows whose CONSOLIDATION_IND equals the unmerged id,
 * pairing each row's LAST_ROWID_SYSTEM with C_REPOS_SYSTEM. constructQuery replaces the caller's
 * select and from lists but appends to the caller's existing where clause. An index name set
 * beforehand becomes an optimizer hint.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query returns the systems which have merge-queue records, whether those records are assigned or not.
 */
public class QueryCriteriaSystemsWithQueuedMergeRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
   private ReposTableDataObject baseObject;
   /**
    * When this is null no hint is added; it must be set before constructQuery runs to have an
    * effect.
    */
   private String consolidationIndicatorIndexName = null;

   public QueryCriteriaSystemsWithQueuedMergeRecords(ReposTableDataObject baseObject) {
      this.baseObject = baseObject;
   }
   @Override
   public void constructQuery(SelectStatementBuilder selectStatementToModify) {
      selectStatementToModify.clearSelectList();
      selectStatementToModify.addToSelectList(new SimpleColumn("c", "ROWID_SYSTEM"));
      selectStatementToModify.addToSelectList(new SimpleColumn("c", "SYSTEM_NAME"));
      // COUNT is grouped by both system columns below, giving one row per system, with its count
      // in the QUEUED column.
      selectStatementToModify.addToSelectList(new FunctionColumn(Function.COUNT, new SimpleColumn("c", "SYSTEM_NAME"), "QUEUED"));
      selectStatementToModify.clearFromList();
      selectStatementToModify.addToFromList(new Table(baseObject.getTableName(),"a"));
      selectStatementToModify.addToFromList(new Table("C_REPOS_SYSTEM","c"));
      final WhereClause whereClause = selectStatementToModify.getWhereClause();
      whereClause.addNumericComparison(new SimpleColumn("a", "CONSOLIDATION_IND"), ComparisonOperator.EQUALS, ConsolidationId.UNMERGED.getId());
      whereClause.addLogicalOperator(LogicalOperator.AND);
      // The base table is joined to C_REPOS_SYSTEM through this where-clause comparison rather
      // than through a JOIN.
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("a", "LAST_ROWID_SYSTEM"), ComparisonOperator.EQUALS, new SimpleColumn("c", "ROWID_SYSTEM"));
      selectStatementToModify.addGroupBy(new SimpleColumn("c", "ROWID_SYSTEM"));
      selectStatementToModify.addGroupBy(new SimpleColumn("c", "SYSTEM_NAME"));
       if (consolidationIndicatorIndexName != null) {
           // The hint names alias "a", so it depends on the base table keeping that alias in the
           // from list above.
           selectStatementToModify.setHints("INDEX (a " + consolidationIndicatorIndexName + ")");
       }
   }


    @Override
    public void constructQuery(WhereClause whereClause) {
        // Only the full-statement form is supported; this overload always throws.
        throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported");
    }

    public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName) {
        this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
    }
}
