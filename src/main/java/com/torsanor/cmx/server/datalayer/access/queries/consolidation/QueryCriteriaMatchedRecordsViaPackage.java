/*
 * Builds a SELECT that lists the package table's records linked through the base object's matched
 * table to one given unmerged record, in either match direction, together with each link's rule
 * number taken from C_REPOS_MATCH_RULE. constructQuery optionally copies a filtering statement,
 * sets the paging key, then builds a UNION of two directional joins on SQL Server and a single
 * join with an OR condition on other databases. Both forms apply the same hub-state and automerge
 * filters, the same optional match-rule filter and the same ordering through addSortCritiera. The
 * constructor sets every field once, and the builder methods only read them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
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
import com.valmeto.mdm.util.Pair;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class QueryCriteriaMatchedRecordsViaPackage extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
   private ReposTableDataObject packageForBaseObject;
   private ReposColumnDataObject packagePrimaryKey;
   private ReposTableDataObject baseObject;
   /**
    * Row id of the record whose matches are listed; it is placed as a literal on both sides of the
    * match conditions, once as ROWID_OBJECT and once as ROWID_OBJECT_MATCHED.
    */
   private String unmergedRecordRowId;
   /**
    * Optional statement whose contents are reused by constructQuery; its select and from lists are
    * discarded after copying.
    */
   private SelectStatementBuilder filteringSelectStatement;
   private boolean queryFromMatchedSide = false;
   private String sortCriteria;
   private boolean excludeAutomerge;
   /**
    * Hub states a linked record may have; null or empty adds no HUB_STATE_IND filter.
    */
   private ArrayList<HubStateIndicator> hubStateList = null;
   private static final Logger LOG = Logger.getLogger(QueryCriteriaMatchedRecordsViaPackage.class);
   /**
    * Each comma-separated sort term must be an identifier, optionally qualified by one dotted
    * prefix, optionally followed by ASC or DESC in any case. For example, "last_name desc" and
    * "t.id" match, while a term containing a semicolon or a parenthesis does not.
    */
   private static final Pattern SORT_COLUMN_PATTERN =
      Pattern.compile("(?i)[A-Z_][A-Z0-9_$#]*(\\.[A-Z_][A-Z0-9_$#]*)?(\\s+(ASC|DESC))?");
   /**
    * Pairs of match-set id (left) and match-rule id (right); null or an empty set adds no rule
    * filter.
    */
   private Set<Pair<String, String>> matchRuleFilter;

   public QueryCriteriaMatchedRecordsViaPackage(ReposTableDataObject baseObject,
                                                ReposTableDataObject packageForBaseObject,
                                                ReposColumnDataObject packagePrimaryKey,
                                                String unmergedRecordRowId,
                                                String sortCriteria,
                                                boolean excludeAutomerge,
                                                ArrayList<HubStateIndicator> hubStateList,
                                                Set<Pair<String,String>> matchRuleFilter) {
      // Delegates with a null filtering statement, so constructQuery starts from the caller's
      // statement unchanged.
      this(baseObject,packageForBaseObject,packagePrimaryKey,null,unmergedRecordRowId,sortCriteria,excludeAutomerge,hubStateList,matchRuleFilter);
   }

   public QueryCriteriaMatchedRecordsViaPackage(ReposTableDataObject baseObject,
                                                ReposTableDataObject packageForBaseObject,
                                                ReposColumnDataObject packagePrimaryKey,
                                                SelectStatementBuilder filteringSelectStatement,
                                                String unmergedRecordRowId,
                                                String sortCriteria,
                                                boolean excludeAutomerge,
                                                ArrayList<HubStateIndicator> hubStateList,
                                                Set<Pair<String,String>> matchRuleFilter) {
      this.baseObject = baseObject;
      this.packageForBaseObject = packageForBaseObject;
      this.packagePrimaryKey = packagePrimaryKey;
      this.unmergedRecordRowId = unmergedRecordRowId;
      this.filteringSelectStatement = filteringSelectStatement;
      this.sortCriteria = sortCriteria;
      this.excludeAutomerge = excludeAutomerge;
      this.hubStateList = hubStateList;
      this.matchRuleFilter=matchRuleFilter;
   }


   public void constructQuery(SelectStatementBuilder statement) {
      if (filteringSelectStatement != null) {
         // The copied select and from lists are cleared because both query forms supply their own
         // tables and columns, while everything else the filtering statement contributed is kept.
         statement.copyFrom(filteringSelectStatement);
         statement.clearFromList();
         statement.clearSelectList();
      }

      final String baseTableName = packageForBaseObject.getTableName();
      // The matched table name is the base object's table name plus the MATCHED suffix, whereas
      // the selected rows come from the package's table, which is aliased by its own name.
      final String matchedTableName = baseObject.getTableName() + TableType.MATCHED.getTableSuffix();
      final Table baseTable = new Table(baseTableName, baseTableName);
      final Table matchedTable = new Table(matchedTableName, "MATCHED_TABLE");

      // Paging keys on the package primary key qualified by the package table alias; in the union
      // form that alias is also the union's alias, so the reference still resolves.
      setPrimaryKeyColumnForPaging(new SimpleColumn(baseTable.getAlias(), packagePrimaryKey.getColumnName()));

      // SQL Server gets the UNION form; every other database type gets the OR form.
      if (DatabaseType.SQLSERVER.isSameDatabase(statement.getDatabaseType())) {
         constructQueryUnionBased(statement, matchedTable, baseTable);
      }
      else {
         constructQueryOrBased(statement, matchedTable, baseTable);
      }
      LOG.debug("Query to be executed (before pagination): " + statement.getSqlStatement());
   }

   /**
    * Builds one inner select per match direction and unions them. The union is then wrapped as a
    * derived table aliased with the package table's name, so the outer baseTableName.* and the
    * qualified sort columns read from the union's columns.
    */
   private void constructQueryUnionBased(SelectStatementBuilder statement, final Table matchedTable, final Table baseTable) {
      final String baseTableName = baseTable.getName();
      final SelectStatementBuilder innerMatch = statement.createNewInstance();
      final SimpleColumn rowidMatchRule = new SimpleColumn(matchedTable.getAlias(), "ROWID_MATCH_RULE");
      final SimpleColumn matchScore = new SimpleColumn(matchedTable.getAlias(), "MATCH_SCORE");
      final SimpleColumn boColumns = new SimpleColumn(baseTableName, "*");
      innerMatch.addToSelectList(new Column[]{rowidMatchRule, matchScore, boColumns});
      final ConditionClause condition = new ConditionClause(innerMatch.getWhereClause().getBuilderHelper());
      // A direction of true matches rows where the unmerged record is ROWID_OBJECT; the second
      // select passes false for rows where it is ROWID_OBJECT_MATCHED.
      setUpMtchQuery(condition, true, matchedTable, baseTable);
      // The join columns are null because the complex condition set next replaces a single column
      // pair.
      final Join innerJoin1 = new Join(JoinType.INNER, matchedTable, baseTable,
                                       null, null);
      innerJoin1.setUseComplexCondition(true);
      innerJoin1.setComplexCondition(condition);
      innerMatch.addJoin(innerJoin1);

      final SelectStatementBuilder innerMatch2 = statement.createNewInstance();
      innerMatch2.addToSelectList(new Column[]{rowidMatchRule, matchScore, boColumns});
      final ConditionClause condition2 = new ConditionClause(innerMatch2.getWhereClause().getBuilderHelper());
      setUpMtchQuery(condition2, false, matchedTable, baseTable);
      final Join innerJoin2 = new Join(JoinType.INNER, matchedTable,
                                       baseTable, null, null);
      innerJoin2.setUseComplexCondition(true);
      innerJoin2.setComplexCondition(condition2);
      innerMatch2.addJoin(innerJoin2);
      innerMatch.addUnion(innerMatch2);

      // The alias reuses the package table name, which is what baseColumns and addSortCritiera
      // qualify with.
      final Table match = new Table(innerMatch, baseTableName);

      // Groups C_REPOS_MATCH_RULE by match set and rule, keeping MAX(RULE_NO), so that each pair
      // joins at most once. For example, two rows for rule R in set S with RULE_NO 2 and 5
      // collapse into one row with RULE_NO 5.
      final SelectStatementBuilder ruleSelect = statement.createNewInstance();
      final SimpleColumn matchSet = new SimpleColumn("ROWID_MATCH_SET");
      final SimpleColumn matchRule = new SimpleColumn("ROWID_MATCH_RULE");
      ruleSelect.addToSelectList(new Column[]{matchSet, matchRule,
                                              new FunctionColumn(Function.MAX, new SimpleColumn("RULE_NO"), "RULE_NO")});
      ruleSelect.addToFromList("C_REPOS_MATCH_RULE");
      // As in the OR form, ROWID_MATCH_SET is kept for the match-rule filter below.
      ruleSelect.addGroupBy(matchSet);
      ruleSelect.addGroupBy(matchRule);
      final Table rule = new Table(ruleSelect, "RULE_SELECT");

      final SimpleColumn ruleNo = new SimpleColumn(rule.getAlias(), "RULE_NO");
      final SimpleColumn baseColumns = new SimpleColumn(baseTableName, "*");
      // DISTINCT collapses identical rows, such as a record reached in both directions through the
      // same rule.
      statement.selectDistinct();
      statement.addToSelectList(new Column[]{ruleNo, baseColumns});

      final ConditionClause outerCondition = new ConditionClause(statement.getWhereClause().getBuilderHelper());
      outerCondition.addOpenBracket();
      outerCondition.setClause(innerMatch.getSqlStatement());
      outerCondition.addCloseBracket();
      outerCondition.setClause(match.getAlias());

      // A left outer join keeps matches whose rule id has no row in the rule select; their RULE_NO
      // is null.
      statement.addJoin(new Join(JoinType.LEFT_OUTER, match, rule,
                                 new SimpleColumn(match.getAlias(), "ROWID_MATCH_RULE"),
                                 new SimpleColumn(rule.getAlias(), "ROWID_MATCH_RULE")));
      // The match-rule filter as in the OR form; the matched table's rule id is read from the union.
      if(matchRuleFilter!=null && matchRuleFilter.isEmpty()==false){
         // Each pair becomes one term and the terms are joined with OR; the do-while can call
         // next() first because the set was checked to be non-empty. With {(S1,R1), ("",PUT)} the
         // result is (RULE_SELECT.ROWID_MATCH_SET='S1' AND RULE_SELECT.ROWID_MATCH_RULE='R1') OR
         // <union>.ROWID_MATCH_RULE='PUT'.
         WhereClause whereClause=statement.getWhereClause();
         final Iterator<Pair<String, String>> iter=matchRuleFilter.iterator();
         do{
            final Pair<String, String> filter=iter.next();
            final String matchSetId=filter.m_left;
            final String ruleId=filter.m_right;
            // StringUtils.isEmpty treats null and "" alike; when the match set id is empty, the
            // rule id must be non-null, or equals throws NullPointerException.
            if(StringUtils.isEmpty(matchSetId)&&ruleId.equals("PUT")){
               whereClause.addStringComparison(new SimpleColumn(match.getAlias(), "ROWID_MATCH_RULE"),
                                               ComparisonOperator.EQUALS, ruleId);
            }
            else{
               whereClause.addOpenBracket();
               whereClause.addStringComparison(new SimpleColumn(rule.getAlias(), "ROWID_MATCH_SET"),
                                               ComparisonOperator.EQUALS, matchSetId);
               whereClause.addLogicalOperator(LogicalOperator.AND);
               whereClause.addStringComparison(new SimpleColumn(rule.getAlias(), "ROWID_MATCH_RULE"),
                                               ComparisonOperator.EQUALS, ruleId);
               whereClause.addCloseBracket();
            }
            if(iter.hasNext()==false){
               break;
            }
            whereClause.addLogicalOperator(LogicalOperator.OR);
         }while(true);
      }
      // The rule select's alias is passed so that the default ordering is by RULE_NO.
      addSortCritiera(statement, baseTableName, rule.getAlias());
   }

   /**
    * Expresses both match directions as one inner join whose condition is (forward branch) OR
    * (reverse branch), then left-joins the rule select to the matched table.
    */
   private void constructQueryOrBased(SelectStatementBuilder statement, final Table matchedTable, final Table baseTable) {
      final SelectStatementBuilder ruleSelect = statement.createNewInstance();
      final String baseTableName = baseTable.getName();
      final SimpleColumn matchSet = new SimpleColumn("ROWID_MATCH_SET");
      final SimpleColumn matchRule = new SimpleColumn("ROWID_MATCH_RULE");
      ruleSelect.addToSelectList(new Column[]{matchSet, matchRule,
                                              new FunctionColumn(Function.MAX,
                                                                 new SimpleColumn("RULE_NO"), "RULE_NO")});
      ruleSelect.addToFromList("C_REPOS_MATCH_RULE");
      ruleSelect.addGroupBy(matchSet);
      ruleSelect.addGroupBy(matchRule);
      final Table rule = new Table(ruleSelect, "RULE_SELECT");

      final Join innerJoin = new Join(JoinType.INNER, matchedTable, baseTable,
                                      null, null);
      innerJoin.setUseComplexCondition(true);
      // The condition uses the outer where clause's builder helper, because it is rendered inside
      // the outer statement's join.
      final ConditionClause condition = new ConditionClause(statement.getWhereClause().getBuilderHelper());
      condition.addOpenBracket();
      condition.addOpenBracket();
      // This branch mirrors setUpMtchQuery with a direction of true, and the branch after the OR
      // mirrors a direction of false; keep the three in step when changing a filter.
      condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), "ROWID_OBJECT"),
                                    ComparisonOperator.EQUALS, new LiteralColumn(unmergedRecordRowId));
      condition.addLogicalOperator(LogicalOperator.AND);
      // The in-list holds each hub state's numeric value in list order, producing HUB_STATE_IND IN
      // (...) on the package table.
      if (hubStateList != null && hubStateList.size() > 0) {
         final int[] inList = new int[hubStateList.size()];
         int i = 0;
         for (final HubStateIndicator hubState : hubStateList) {
            inList[i] = hubState.getValue();
            i++;
         }
         condition.addInComparison(new SimpleColumn(baseTable.getAlias(), "HUB_STATE_IND"),
                                   inList);
         condition.addLogicalOperator(LogicalOperator.AND);
      }
      if (excludeAutomerge) {
         // Under SQL three-valued logic, rows whose AUTOMERGE_IND is null also fail this <> 1 test
         // and are dropped along with those equal to 1.
         condition.addNumericComparison(new SimpleColumn(matchedTable.getAlias(),
                                                         "AUTOMERGE_IND"), ComparisonOperator.NOT_EQUALS, "1");
         condition.addLogicalOperator(LogicalOperator.AND);
      }
      // The forward branch links a matched row to the package record through ROWID_OBJECT_MATCHED.
      condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), "ROWID_OBJECT_MATCHED"),
                                    ComparisonOperator.EQUALS, new SimpleColumn(baseTable.getAlias(),
                                                                                packagePrimaryKey.getColumnName()));
      condition.addCloseBracket();
      condition.addLogicalOperator(LogicalOperator.OR);
      condition.addOpenBracket();
      condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), "ROWID_OBJECT_MATCHED"),
                                    ComparisonOperator.EQUALS, new LiteralColumn(unmergedRecordRowId));
      condition.addLogicalOperator(LogicalOperator.AND);
      if (hubStateList != null && hubStateList.size() > 0) {
         final int[] inList = new int[hubStateList.size()];
         int i = 0;
         for (final HubStateIndicator hubState : hubStateList) {
            inList[i] = hubState.getValue();
            i++;
         }
         condition.addInComparison(new SimpleColumn(baseTable.getAlias(), "HUB_STATE_IND"),
                                   inList);
         condition.addLogicalOperator(LogicalOperator.AND);
      }
      if (excludeAutomerge) {
         condition.addNumericComparison(new SimpleColumn(matchedTable.getAlias(),
                                                         "AUTOMERGE_IND"), ComparisonOperator.NOT_EQUALS, "1");
         condition.addLogicalOperator(LogicalOperator.AND);
      }
      // The reverse branch links a matched row to the package record through ROWID_OBJECT.
      condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), "ROWID_OBJECT"),
                                    ComparisonOperator.EQUALS, new SimpleColumn(baseTable.getAlias(),
                                                                                packagePrimaryKey.getColumnName()));
      condition.addCloseBracket();
      condition.addCloseBracket();
      innerJoin.setComplexCondition(condition);
      statement.addJoin(innerJoin);
      // The rule select is joined to the matched table's own ROWID_MATCH_RULE; with no matching
      // rule row, RULE_NO is null.
      statement.addJoin(new Join(JoinType.LEFT_OUTER, matchedTable, rule,
                                 new SimpleColumn(matchedTable.getAlias(), "ROWID_MATCH_RULE"),
                                 new SimpleColumn(rule.getAlias(), "ROWID_MATCH_RULE")));
      // This is the same OR-joined filter as in the union form, except that a PUT entry is
      // compared with the matched table's rule column.
      if(matchRuleFilter!=null && matchRuleFilter.isEmpty()==false){
         WhereClause whereClause=statement.getWhereClause();
         final Iterator<Pair<String, String>> iter=matchRuleFilter.iterator();
         do{
            final Pair<String, String> filter=iter.next();
            final String matchSetId=filter.m_left;
            final String ruleId=filter.m_right;
            if(StringUtils.isEmpty(matchSetId)&&ruleId.equals("PUT")){
               whereClause.addStringComparison(new SimpleColumn(matchedTable.getAlias(), "ROWID_MATCH_RULE"),
                                               ComparisonOperator.EQUALS, ruleId);
            }
            else{
               whereClause.addOpenBracket();
               whereClause.addStringComparison(new SimpleColumn(rule.getAlias(), "ROWID_MATCH_SET"),
                                               ComparisonOperator.EQUALS, matchSetId);
               whereClause.addLogicalOperator(LogicalOperator.AND);
               whereClause.addStringComparison(new SimpleColumn(rule.getAlias(), "ROWID_MATCH_RULE"),
                                               ComparisonOperator.EQUALS, ruleId);
               whereClause.addCloseBracket();
            }
            if(iter.hasNext()==false){
               break;
            }
            whereClause.addLogicalOperator(LogicalOperator.OR);            
         }while(true);
      }
      final SimpleColumn ruleNo = new SimpleColumn(rule.getAlias(), "RULE_NO");
      // The rule id and match score are selected explicitly from the matched table; the union form
      // gets them through its star instead.
      final SimpleColumn oldRuleNo = new SimpleColumn(matchedTable.getAlias(), "ROWID_MATCH_RULE");
      final SimpleColumn matchScore = new SimpleColumn(matchedTable.getAlias(), "MATCH_SCORE");
      final SimpleColumn baseColumns = new SimpleColumn(baseTableName, "*");
      statement.selectDistinct();
      statement.addToSelectList(new Column[]{ruleNo, oldRuleNo, matchScore, baseColumns});
      addSortCritiera(statement, baseTableName, rule.getAlias());
   }

   /**
    * A null sortCriteria orders by the rule select's RULE_NO ascending. Otherwise each term is
    * validated, and a term without a dot is prefixed with the base table name. For example,
    * "last_name DESC, x.id" becomes "PKG.last_name DESC, x.id" when the table is PKG.
    */
   private void addSortCritiera(SelectStatementBuilder statement, String baseTableName, String ruleTableName) {
      if (sortCriteria == null) {
         statement.addOrderByAscending(new SimpleColumn(ruleTableName, "RULE_NO"));
      }
      else {
         final StringBuilder newSortCriteria = new StringBuilder();
         // An empty or blank string leaves the builder empty, so an empty clause reaches
         // addOrderByClause.
         if (sortCriteria != null && sortCriteria.trim().length() > 0) {
            final String[] columnNamesArray = sortCriteria.split("\\s*,\\s*");
            for (int i = 0; i < columnNamesArray.length; i++) {
               final String columnName = columnNamesArray[i];
               // A term that fails the pattern throws IllegalArgumentException before anything is
               // added to the statement.
               if (!SORT_COLUMN_PATTERN.matcher(columnName.trim()).matches()) {
                  throw new IllegalArgumentException("Invalid sort criteria column: " + columnName);
               }
               if (columnName.contains(".") == false) {
                  newSortCriteria.append(baseTableName).append(".");
               }
               newSortCriteria.append(columnName);
               if (i < columnNamesArray.length - 1) {
                  newSortCriteria.append(", ");
               }
            }
         }
         statement.addOrderByClause(newSortCriteria.toString());
      }
   }

   /**
    * Adds one bracketed directional match condition. The literal row id goes on ROWID_OBJECT when
    * direction is true, or on ROWID_OBJECT_MATCHED when it is false, and the other column is
    * equated with the package primary key. Hub-state and automerge filters sit between the two
    * comparisons.
    */
   private void setUpMtchQuery(final ConditionClause condition, final boolean direction, final Table matchedTable,
                               final Table baseTable) {
      condition.addOpenBracket();
      condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), direction
                                                     ? "ROWID_OBJECT" : "ROWID_OBJECT_MATCHED"),
                                    ComparisonOperator.EQUALS, new LiteralColumn(unmergedRecordRowId));
      condition.addLogicalOperator(LogicalOperator.AND);
      if (hubStateList != null && hubStateList.size() > 0) {
         final int[] inList = new int[hubStateList.size()];
         int i = 0;
         for (final HubStateIndicator hubState : hubStateList) {
            inList[i] = hubState.getValue();
            i++;
         }
         condition.addInComparison(new SimpleColumn(baseTable.getAlias(), "HUB_STATE_IND"),
                                   inList);
         condition.addLogicalOperator(LogicalOperator.AND);
      }
      if (excludeAutomerge) {
         condition.addNumericComparison(new SimpleColumn(matchedTable.getAlias(),
                                                         "AUTOMERGE_IND"), ComparisonOperator.NOT_EQUALS, "1");
         condition.addLogicalOperator(LogicalOperator.AND);
      }
      condition.addColumnComparison(new SimpleColumn(matchedTable.getAlias(), direction
                                                     ? "ROWID_OBJECT_MATCHED" : "ROWID_OBJECT"),
                                    ComparisonOperator.EQUALS, new SimpleColumn(baseTable.getAlias(),
                                                                                packagePrimaryKey.getColumnName()));
      condition.addCloseBracket();
   }


   /**
    * Only the full-statement form is supported; this overload always throws.
    */
   public void constructQuery(WhereClause whereClause) {
      throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
   }

   public void setToQueryFromMatchedSide() {
      queryFromMatchedSide = true;
   }
}
