/*
 * Adds a filter to a query over C_REPOS_TABLE. The filter keeps only tables that own at least one
 * column listed in an HM column package whose HM package matches the given profile, sandbox, usage
 * type and entity-or-relationship kind. Packages belonging to the entity or relationship type in
 * ignoreHmClassId are left out. The filter is a chain of three correlated EXISTS subqueries built
 * innermost first: HM packages, then HM column packages, then repository columns. The last of
 * these is attached to the caller's where clause. All fields are set only by the constructor, so
 * the same criteria builds the same clause on every call.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Limits tables to those having columns in HM packages of the given profile, 
 * sandbox and usage type, ignoring the given entity or relationship type.
 */
public class QueryCriteriaMrmPackage extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
  {
  /**
   * Filter values are fixed at construction. isBoClass picks both the TYPE_IND value and whether
   * ROWID_BO_CLASS or ROWID_REL_TYPE is compared with ignoreHmClassId.
   */
  private String profileId = null;
  private String sandboxId = null;
  private boolean isBoClass = false;
  private String usgTypeId = null;
  private String ignoreHmClassId = null;
  
  
  QueryCriteriaMrmPackage(String profileRowid, String sandboxRowid, 
      boolean isForBoClass, String usageTypeRowid, 
        String ignoreHmClassRowid) 
    {
    profileId = profileRowid;
    sandboxId = sandboxRowid;
    isBoClass = isForBoClass;
    usgTypeId = usageTypeRowid;
    ignoreHmClassId = ignoreHmClassRowid;
    }

  /**
   * Delegates to the where-clause form, so only the where clause of the given statement is
   * extended; its select and from lists are left untouched.
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
    constructQuery(selectStatementToModify.getWhereClause());
    }

  
  public void constructQuery(WhereClause whereClause)
    {    
    // Innermost subquery. Each builder comes from the caller's where clause, and its select, from
    // and where parts are cleared so it holds only the clauses added here.
    SelectStatementBuilder hmPkgSql = whereClause.createSelectStatementBuilder();
    hmPkgSql.clearSelectList();
    hmPkgSql.clearFromList();
    
    Column tmpCol = 
      new SimpleColumn("C_REPOS_HM_PKG","ROWID_HM_PKG");    
    hmPkgSql.addToSelectList(tmpCol);
    hmPkgSql.addToFromList("C_REPOS_HM_PKG");
    WhereClause wc = hmPkgSql.getWhereClause();
    wc.clear();
    // Correlates with C_REPOS_HM_COL_PKG from the enclosing subquery; without this, the EXISTS
    // would be true for any matching package rather than the current column-package row.
    wc.addColumnComparison(tmpCol,ComparisonOperator.EQUALS,
        new SimpleColumn("C_REPOS_HM_COL_PKG",
            "ROWID_HM_PKG"));
    // Each AND is added explicitly between two comparisons, so removing or adding a condition
    // means adjusting its operator as well.
    wc.addLogicalOperator(LogicalOperator.AND);
    // limit the packages only to entity or relationship types as necessary
    if (isBoClass)
      {
      // Entity packages are selected for a BO class and relationship packages otherwise, using the
      // numeric TYPE_IND value.
      wc.addNumericComparison(
          new SimpleColumn("C_REPOS_HM_PKG","TYPE_IND"),
          ComparisonOperator.EQUALS, ReposHmPackage.PKG_TYPE_ENTITY);
      }
    else
      {
      wc.addNumericComparison(
          new SimpleColumn("C_REPOS_HM_PKG","TYPE_IND"),
              ComparisonOperator.EQUALS, ReposHmPackage.PKG_TYPE_RELATIONSHIP);
      }
    wc.addLogicalOperator(LogicalOperator.AND);
    wc.addStringComparison(
        new SimpleColumn("C_REPOS_HM_PKG","ROWID_HM_PROFILE"),
        ComparisonOperator.EQUALS, profileId);
    wc.addLogicalOperator(LogicalOperator.AND);
    wc.addStringComparison(
        new SimpleColumn("C_REPOS_HM_PKG","ROWID_HM_SANDBOX"),
        ComparisonOperator.EQUALS, sandboxId);
    wc.addLogicalOperator(LogicalOperator.AND);
    wc.addStringComparison(
        new SimpleColumn("C_REPOS_HM_PKG","ROWID_HM_PKG_USG_TYPE"),
        ComparisonOperator.EQUALS, usgTypeId);
    wc.addLogicalOperator(LogicalOperator.AND);
    
    // ignore the hm entity or relationship type that we are currently working with
    if (isBoClass)
      {
      tmpCol = 
        new SimpleColumn("C_REPOS_HM_PKG","ROWID_BO_CLASS");
      }
    else
      {
      tmpCol = 
        new SimpleColumn("C_REPOS_HM_PKG","ROWID_REL_TYPE");
      }
    // Drops packages of the type currently being worked on: with isBoClass true this checks
    // ROWID_BO_CLASS, otherwise ROWID_REL_TYPE.
    wc.addStringComparison(tmpCol, ComparisonOperator.NOT_EQUALS, ignoreHmClassId);
    
    // Middle subquery: column-package rows whose column is the outer C_REPOS_COLUMN row and whose
    // package passes the HM package subquery.
    SelectStatementBuilder hmColPkgSql = whereClause.createSelectStatementBuilder();
    hmColPkgSql.clearSelectList();
    hmColPkgSql.clearFromList();    
    
    tmpCol = new SimpleColumn("C_REPOS_HM_COL_PKG",
			      "ROWID_COLUMN");
    hmColPkgSql.addToSelectList(tmpCol);
    hmColPkgSql.addToFromList("C_REPOS_HM_COL_PKG");
    wc = hmColPkgSql.getWhereClause();
    wc.clear();
    wc.addColumnComparison(tmpCol,ComparisonOperator.EQUALS,
        new SimpleColumn("C_REPOS_COLUMN",
            "ROWID_COLUMN"));
    wc.addLogicalOperator(LogicalOperator.AND);
    // The HM package subquery is complete at this point because it is nested here as an EXISTS.
    wc.addExists(hmPkgSql);
    
    // Outer subquery: columns of the current C_REPOS_TABLE row. That table is referenced but never
    // added to any from list here, so it must be in scope of the statement owning the caller's
    // where clause.
    SelectStatementBuilder colSql = whereClause.createSelectStatementBuilder();
    colSql.clearSelectList();
    colSql.clearFromList();    
    
    tmpCol = new SimpleColumn("C_REPOS_COLUMN",
			      "ROWID_TABLE");
    colSql.addToSelectList(tmpCol);
    colSql.addToFromList("C_REPOS_COLUMN");
    wc = colSql.getWhereClause();
    wc.clear();
    wc.addColumnComparison(tmpCol,ComparisonOperator.EQUALS,
        new SimpleColumn("C_REPOS_TABLE",
            "ROWID_TABLE"));
    wc.addLogicalOperator(LogicalOperator.AND);
    wc.addExists(hmColPkgSql);
    
    // No logical operator is added before this EXISTS; only the subquery itself is appended.
    whereClause.addExists(colSql);
    }
  
  
}
