/*
 * Selects every column of a raw data table, together with the source system name, for the records
 * tied to one base object rowid. The raw table (alias r) is inner-joined to the base object's xref
 * table (x) on PKEY_SRC_OBJECT, and x is joined to C_REPOS_SYSTEM (s) on ROWID_SYSTEM, filtered by
 * x.ROWID_OBJECT. The class binds no parameters, and building only a WHERE clause is not
 * supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A query criteria for querying a raw data table, together with the source system name,
 * given the rowid of the base object record.
 */
public class QueryCriteriaRawDataByRowid extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  private String rawTableName;
  private String baseObjectName;
  private String rowid;

 
  /**
   * Constructs a new QueryCriteriaRawDataByRowid object.
   * @param rawTableName
   * @param baseObjectName
   * @param rowid
   */
  public QueryCriteriaRawDataByRowid(String rawTableName, String baseObjectName, String rowid) {
    this.rawTableName = rawTableName;
    this.baseObjectName = baseObjectName;
    this.rowid = rowid;
    // Paging is switched off at construction, so this holds before constructQuery is ever called.
    setNoPrimaryKeyColumnForPaging();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // The aliases s, r and x used in these columns must match the aliases given to the Table
    // objects below.
    selectStatementToModify.addToSelectList(new SimpleColumn("s", "SYSTEM_NAME"));
    selectStatementToModify.addToSelectList(new SimpleColumn("r", "*"));
    // The rowid goes in through a string comparison rather than a bound placeholder, which is why
    // this class has no bindParameters.
    selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn("x","ROWID_OBJECT"),
        ComparisonOperator.EQUALS, rowid);
    
    Table rawTable = new Table(rawTableName, "r");
    // The xref table is named as the base object name plus the XREF suffix.
    Table xrefTable = new Table(baseObjectName+TableType.XREF.getTableSuffix(), "x");
    Table systemTable = new Table("C_REPOS_SYSTEM", "s");
    // Being inner joins, these drop raw rows with no xref row sharing their source key, and xref
    // rows with no matching system.
    selectStatementToModify.addJoin(new Join(JoinType.INNER, rawTable, xrefTable, new SimpleColumn("r", "PKEY_SRC_OBJECT"),new SimpleColumn("x","PKEY_SRC_OBJECT")));
    selectStatementToModify.addJoin(new Join(JoinType.INNER, xrefTable, systemTable, new SimpleColumn("x", "ROWID_SYSTEM"),new SimpleColumn("s", "ROWID_SYSTEM")));

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("WHERE clause building is not supported.");
  }
}
