/*
 * Describes a column in a custom query whose names come from its repository column instead of from
 * a select-column expression. The short constructor leaves the select column null and turns off
 * direct mapping, and the two name getters replace the base versions, which read the select
 * column.
 */
package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.DataType;
import com.quanotro.sql.beans.SelectColumn;

public class CustomQueryColumnDescriptor
  extends QueryColumnDescriptor
{
  public CustomQueryColumnDescriptor(QueryTableDescriptor tableDescriptor, ReposColumn reposColumn, DataType dataType, int length, int scale, int precision, int position)
  {
    // No select-column expression is given here, so this descriptor depends on the name overrides
    // below.
    this(tableDescriptor, null, reposColumn, dataType, length, scale, precision, false, position);
  }
  
  public CustomQueryColumnDescriptor(QueryTableDescriptor tableDescriptor, SelectColumn selectColumn, ReposColumn reposColumn, DataType dataType, int length, int scale, int precision, boolean directMapping, int position)
  {
    super(tableDescriptor, selectColumn, reposColumn, dataType, length, scale, precision, directMapping, position);
  }
  
  /**
   * Uses the repository column's name whatever the alias or expression type, so the name stays the
   * same even when there is no select column.
   */
  public String getDisplayName()
  {
    return getReposColumn().getDisplayName();
  }
  
  public String getPhysicalName()
  {
    return getReposColumn().getPhysicalName();
  }
}
