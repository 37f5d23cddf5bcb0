/*
 * Joins a table from the parsed query to its repository table and stores two derived names. The
 * constructor calls refreshNames, so both tables must be set from the start. Equality depends only
 * on the stored query name.
 */
package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.sql.beans.Table;

public class QueryTableDescriptor
{
  private Table queryTable;
  private ReposTable reposTable;
  private String tableDisplayName;
  private String tableQueryName;
  
  public QueryTableDescriptor(Table queryTable, ReposTable reposTable)
  {
    this.queryTable = queryTable;
    this.reposTable = reposTable;
    
    refreshNames();
  }
  
  public Table getQueryTable()
  {
    return this.queryTable;
  }
  
  public ReposTable getReposTable()
  {
    return this.reposTable;
  }
  
  public String getTableDisplayName()
  {
    return this.tableDisplayName;
  }
  
  public String getTableQueryName()
  {
    return this.tableQueryName;
  }
  
  /**
   * Sets both names from the repository table first. A non-empty alias then changes them, so
   * display "Orders" with alias "o" gives display "Orders (o)" and query name "o". Call this again
   * after the alias or repository names change, because the getters return the stored values.
   */
  public void refreshNames()
  {
    this.tableDisplayName = this.reposTable.getDisplayName();
    this.tableQueryName = this.reposTable.getPhysicalName();
    if ((this.queryTable.getAlias() == null) || (this.queryTable.getAlias().length() <= 0)) {
      return;
    }
    this.tableDisplayName = (this.tableDisplayName + " (" + this.queryTable.getAlias() + ")");
    this.tableQueryName = this.queryTable.getAlias();
  }
  
  public boolean equals(Object object)
  {
    if (!(object instanceof QueryTableDescriptor)) {
      return false;
    }
    QueryTableDescriptor descriptor = (QueryTableDescriptor)object;
    // Two unaliased uses of the same physical table compare equal, and so do two uses with the
    // same alias.
    return this.tableQueryName.equals(descriptor.tableQueryName);
  }
}
