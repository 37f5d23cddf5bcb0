package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects the hierarchy relationship object entries joined with their repository tables,
 * ordered by table name.
 */
public class QueryCriteriaAllHmRelationships extends QueryCriteriaAdapter implements
   QueryCriteriaBuilderForDatabase {

   /** Table that relates two business objects through a relationship type. */
   public static final String REL_TABLE = "C_REPOS_HM_RELATIONSHIP_OBJECT";
   /** Table that stores information about repository tables and packages. */
   public final static String REPOS_TABLE = "C_REPOS_TABLE";
   /** Table ID field. */
   public final static String ROWID_TABLE = "ROWID_TABLE";
   /** Table name field. */
   public static final String TABLE_NAME = "TABLE_NAME";

   /**
    * As with node objects, C_REPOS_TABLE has to be in the FROM list already for this join to be
    * valid.
    */
   @Override
   public void constructQuery(SelectStatementBuilder selectStatementToModify) {

      // Add the relationship object table to the from clause of the select statement builder.
      selectStatementToModify.addToFromList(REL_TABLE);

      // Add the where clause conditions to the WHERE clause of the select statement builder.
      selectStatementToModify.getWhereClause().addStringComparison(
         new SimpleColumn(REPOS_TABLE, ROWID_TABLE), ComparisonOperator.EQUALS,
         new SimpleColumn(REL_TABLE, ROWID_TABLE));
         
      // Ordering by table name groups relationship rows by their table for the callers that read
      // them.
      selectStatementToModify.addOrderByAscending(new SimpleColumn(REPOS_TABLE, TABLE_NAME));
   }

   /**
    * Not supported.
    */
   @Override
   public void constructQuery(WhereClause whereClause) {
      // Callers must use the select-builder form; a WHERE clause alone cannot carry the added
      // table or the sort order.
      throw new UnsupportedOperationException("WHERE clause building is not supported.");
   }
}
