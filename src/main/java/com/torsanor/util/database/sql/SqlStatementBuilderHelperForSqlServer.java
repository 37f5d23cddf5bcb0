/*
 * Adapts the generic helper to SQL Server: it reports SQLSERVER, routes database-link queries
 * through OPENQUERY and builds date-match text with CONVERT, inheriting everything else.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.Date;

public class SqlStatementBuilderHelperForSqlServer extends SqlStatementBuilderHelperForGenericDb
  implements Serializable {

  private static final long serialVersionUID = 3717501270197439586L;

  public DatabaseType getDatabaseType() {
    return DatabaseType.SQLSERVER;
  }

  public SelectStatementBuilder createQueryForDatabaseLinkQuery(final SelectStatementBuilder query) {
    if (query.getDatabaseLinkName() == null) {
      return query; // No changes, return unchanged query
    }
    // The remote query text comes from a copy with its link name cleared, and its quotes are
    // doubled so it fits in the literal. Traced: "SELECT 'x'" on link remote gives OPENQUERY(
    // "remote", 'SELECT ''x''' ) as the from list of a fresh builder.
    SelectStatementBuilder newQuery = query.createNewInstance();
    SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
    queryCopy.setDatabaseLinkName(null);
    StringBuffer fromList = new StringBuffer();
    fromList.append("OPENQUERY( \"");
    fromList.append(query.getDatabaseLinkName());
    fromList.append("\", '");
    fromList.append(StringUtil.replace(queryCopy.getSqlStatement(), "'", "''"));
    fromList.append("' )");
    newQuery.setFromList(fromList.toString());
    return newQuery;
  }
  public String createTextRepresentationForDateMatch(Date date) {
    // Concatenates style 111 (yyyy/mm/dd) and style 108 (hh:mi:ss) output with a space, e.g.
    // "2021/03/05 14:07:09".
    return "CONVERT(VARCHAR(10),CONVERT(DATETIME, " + createDateRepresentation(date)
      + ", 111),111) + ' ' + CONVERT(VARCHAR(8),CONVERT(DATETIME, " + createDateRepresentation(date)
      + ", 111),108)";
  }
}
