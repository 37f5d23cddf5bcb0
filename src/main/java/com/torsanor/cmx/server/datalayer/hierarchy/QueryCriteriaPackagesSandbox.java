/*
 * Adds a condition that limits C_REPOS_TABLE.ROWID_TABLE to tables whose columns belong to
 * relationship packages in sandboxes other than the given one. Three subqueries come from the
 * where clause's own factory, and each feeds the next: first the package rowids, then the column
 * rowids in those packages, then the table rowids of those columns. Both overloads work; the
 * select overload just passes its where clause on.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPackagesSandbox
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * This is the sandbox whose packages are left out. It must be non-null, because its primary
     * key is read while the query is built.
     */
    private ReposHmSandbox sandbox = null;

    public QueryCriteriaPackagesSandbox(ReposHmSandbox hmSandbox)
    {
        this.sandbox = hmSandbox;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * The final IN condition is appended with no leading AND, so the caller's clause must be empty
     * or already end with a logical operator, and the outer query must select from C_REPOS_TABLE.
     */
    public void constructQuery(WhereClause whereClause)
    {
        // get all of the packages in all sandboxes except the select sandbox
        SelectStatementBuilder sql1 = whereClause.createSelectStatementBuilder();            
        // Each new builder has its select list, FROM list and WHERE conditions cleared before use,
        // so nothing the factory supplies ends up in the subquery.
        sql1.clearSelectList();
        sql1.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG"));
        sql1.clearFromList();
        sql1.addToFromList("C_REPOS_HM_PKG");
        WhereClause wc = sql1.getWhereClause();                            
        wc.clear();            
        // This keeps relationship packages only and then drops those in the given sandbox; a
        // package whose sandbox rowid is null also fails the not-equal test under SQL.
        wc.addNumericComparison(
            new SimpleColumn("C_REPOS_HM_PKG", "TYPE_IND"),
            ComparisonOperator.EQUALS,
            ReposHmPackage.PKG_TYPE_RELATIONSHIP);            
        wc.addLogicalOperator(LogicalOperator.AND);
        wc.addStringComparison(
           new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
           ComparisonOperator.NOT_EQUALS, 
           this.sandbox.getPrimaryKey());            
                           
        // get all of the columns used for those packages
        SelectStatementBuilder sql2 = whereClause.createSelectStatementBuilder();            
        sql2.clearSelectList();
        sql2.addToSelectList(new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_COLUMN"));
        sql2.clearFromList();
        sql2.addToFromList("C_REPOS_HM_COL_PKG");
        wc = sql2.getWhereClause();
        wc.clear();
        // sql1 is nested as an IN subquery, so a column linked to several qualifying packages
        // still matches only once.
        wc.addStringSubQueryInComparison(
            new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_HM_PKG"),
            sql1);        
        
        // get all tables for those columns
        SelectStatementBuilder sql3 = whereClause.createSelectStatementBuilder();
        sql3.clearSelectList();
        sql3.addToSelectList(new SimpleColumn("C_REPOS_COLUMN", "ROWID_TABLE"));
        sql3.clearFromList();
        sql3.addToFromList("C_REPOS_COLUMN");
        wc = sql3.getWhereClause();
        wc.clear();
        wc.addStringSubQueryInComparison(
            new SimpleColumn("C_REPOS_COLUMN", "ROWID_COLUMN"),
            sql2);
        
        // the table(s) for packages in the other sandboxes
        whereClause.addStringSubQueryInComparison(
            new SimpleColumn("C_REPOS_TABLE", "ROWID_TABLE"),
            sql3);                 
    }
}
