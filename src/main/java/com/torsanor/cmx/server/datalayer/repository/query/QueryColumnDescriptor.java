/*
 * Links one column of a parsed SQL select list to its table descriptor, its repository column and
 * the type details the query reports. The display and physical names come from the select column's
 * type code and alias. A plain column falls back to repository names. Function, concatenation and
 * cast columns build generated names that use the column's position. Equality looks only at the
 * table and the column reference.
 */
package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;

public class QueryColumnDescriptor
  {
  private QueryTableDescriptor tableDescriptor;
  private SelectColumn selectColumn;
  private ReposColumn reposColumn;
  private DataType dataType;
  private int length;
  private int scale;
  private int precision;
  private boolean directMapping;
  /**
   * Position in the select list. It is appended to generated physical names, so two unaliased
   * expressions of the same kind get different names.
   */
  private int position;
  
  public QueryColumnDescriptor(QueryTableDescriptor tableDescriptor, SelectColumn selectColumn, ReposColumn reposColumn, DataType dataType, int length, int scale, int precision, boolean directMapping, int position)
  {
    this.tableDescriptor = tableDescriptor;
    this.selectColumn = selectColumn;
    this.reposColumn = reposColumn;
    this.dataType = dataType;
    this.length = length;
    this.scale = scale;
    this.precision = precision;
    this.directMapping = directMapping;
    this.position = position;
  }
  
  public QueryTableDescriptor getTableDescriptor()
  {
    return this.tableDescriptor;
  }
  
  public SelectColumn getSelectColumn()
  {
    return this.selectColumn;
  }
  
  public void setSelectColumn(SelectColumn selectColumn)
  {
    this.selectColumn = selectColumn;
  }
  
  public ReposColumn getReposColumn()
  {
    return this.reposColumn;
  }
  
  public DataType getDataType()
  {
    return this.dataType;
  }
  
  public int getLength()
  {
    return this.length;
  }
  
  public int getScale()
  {
    return this.scale;
  }
  
  public int getPrecision()
  {
    return this.precision;
  }
  
  public boolean isDirectMapping()
  {
    return this.directMapping;
  }
  
  public void setDirectMapping(boolean directMapping)
  {
    this.directMapping = directMapping;
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public String getDisplayName()
  {
    // select column types: 1 column, 2 function, 3 literal, 4 concatenation, 5 cast
    int type = this.selectColumn.getType();
    String alias = this.selectColumn.getAlias();
    // A plain column with no alias shows its database display name. With an alias, a display name
    // of "Amount" and alias "amt" give "Amount(amt)".
    if (type == 1)
    {
      // The alias is trimmed first, so a blank alias such as "  " counts as no alias.
      if ((alias == null) || (alias.trim().length() == 0)) {
        return this.reposColumn.getDisplayNameInDatabase();
      }
      return this.reposColumn.getDisplayName() + "(" + alias + ")";
    }
    if (type == 3)
    {
      if ((alias == null) || (alias.trim().length() == 0))
      {
        Literal literal = this.selectColumn.getLiteral();
        return literal.toString();
      }
      return alias;
    }
    if (type == 2)
    {
      if ((alias == null) || (alias.trim().length() == 0))
      {
        Function function = this.selectColumn.getFunction();
        // An unaliased function shows only its name with empty parentheses, such as "SUM()", and
        // leaves out its arguments.
        return function.getName() + "()";
      }
      return alias;
    }
    if (type == 4)
    {
      if ((alias == null) || (alias.trim().length() == 0))
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Concatenated Columns");
        return buffer.toString();
      }
      else
      {
        return alias;
      }
    }
    else if (type == 5) {
      if ((alias == null) || (alias.trim().length() == 0))
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("cast column");
        return buffer.toString();
      }
      else
      {
        return alias;
      }
    }
    // Any type code other than 1 to 5 throws.
    throw new RuntimeException("Unsupported column type: " + type);
  }
  
  public String getPhysicalName()
  {
    String alias = this.selectColumn.getAlias();
    // The alias is checked before the type, so an aliased column returns its alias even when its
    // type code is not one of those below.
    if ((alias != null) && (alias.trim().length() != 0)) {
      return alias;
    }
    int type = this.selectColumn.getType();
    if (type == 1) {
      return this.reposColumn.getPhysicalName();
    }
    if (type == 3)
    {
      Literal literal = this.selectColumn.getLiteral();
      return literal.toString();
    }
    if (type == 2)
    {
      Function function = this.selectColumn.getFunction();
      // A function "sum" at position 3 gives "SUM_3".
      return function.getName().toUpperCase() + "_" + this.position;
    }
    if (type == 4) {
      return "CONCATENATED_COLUMNS_" + this.position;
    }
    if (type == 5) {
      return "CAST_" + this.position;
    }
    throw new RuntimeException("Unsupported column type: " + type);
  }
  
  /**
   * Equality uses only the table and the column reference, either of which may be absent (custom
   * and literal columns have no table); type, alias and position are ignored, and hashCode is not
   * overridden to match.
   */
  public boolean equals(Object object)
  {
    if (!(object instanceof QueryColumnDescriptor)) {
      return false;
    }
    QueryColumnDescriptor descriptor = (QueryColumnDescriptor)object;
    // A null select column, as set by the custom constructor, counts as a null column reference.
    return (ObjectUtil.equalOrBothNull(this.tableDescriptor, descriptor.tableDescriptor)) && (ObjectUtil.equalOrBothNull(this.selectColumn == null ? null : this.selectColumn.getColumnReference(), descriptor.selectColumn == null ? null : descriptor.selectColumn.getColumnReference()));
  }
}
