package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects the hierarchy node object entries joined with their repository tables, ordered
 * by table name.
 */
public class QueryCriteriaAllHmNodeObjects extends QueryCriteriaAdapter implements
   QueryCriteriaBuilderForDatabase {

   /** Table that relates hierarchy node placements to business objects. */
   public static final String ENTITY_TABLE = "C_REPOS_HM_NODE_OBJECT";
   /** Table that stores information about repository tables and packages. */
   public final static String REPOS_TABLE = "C_REPOS_TABLE";
   /** Table ID field. */
   public final static String ROWID_TABLE = "ROWID_TABLE";
   /** Table name field. */
   public static final String TABLE_NAME = "TABLE_NAME";

   /**
    * C_REPOS_TABLE is not added to the FROM list here; the join depends on the builder already
    * having it, or the SQL refers to an unknown table.
    */
   @Override
   public void constructQuery(SelectStatementBuilder selectStatementToModify) {

      // Add the node object table to the from clause of the select statement builder.
      selectStatementToModify.addToFromList(ENTITY_TABLE);

      // Add the where clause conditions to the WHERE clause of the select statement builder.
      selectStatementToModify.getWhereClause().addStringComparison(
         new SimpleColumn(REPOS_TABLE, ROWID_TABLE), ComparisonOperator.EQUALS,
         new SimpleColumn(ENTITY_TABLE, ROWID_TABLE));
      
      // Sorting by table name keeps rows from the same table next to each other.
      selectStatementToModify.addOrderByAscending(new SimpleColumn(REPOS_TABLE, TABLE_NAME));
   }

   /**
    * Not supported.
    */
   @Override
   public void constructQuery(WhereClause whereClause) {
      // Only the full select-builder form is supported, because this criteria adds a table and an
      // order, which a WHERE clause alone cannot express.
      throw new UnsupportedOperationException("WHERE clause building is not supported.");
   }
}
