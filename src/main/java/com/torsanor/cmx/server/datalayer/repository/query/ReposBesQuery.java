/*
 * Is a custom query whose SQL text slot holds JSON instead. It never loads columns from a
 * connection, and getJson and setJson read and write the inherited SQL text.
 */
package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataAccessObject;

public class ReposBesQuery
  extends ReposCustomQuery
{
  private static final long serialVersionUID = -6346530990461255868L;
  
  public ReposBesQuery()
  {
    super(new ReposQueryDataAccessObject());
  }
  
  public ReposBesQuery(ReposQuery reposQuery)
  {
    // Shares the source query's data object and copies its SQL text into the inherited field.
    super(reposQuery.getDataObject());
    this.sqlStatement = reposQuery.getSql();
  }
  
  /**
   * Left empty, so no columns are read from the connection.
   */
  public void loadColumnsFromSQL(ConnectionData connData) {}
  
  public String getJson()
  {
    return getSql();
  }
  
  public void setJson(String json)
  {
    setSql(json);
  }
}
