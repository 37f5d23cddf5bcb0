/*
 * Bean for a mapping between a source and a target table, identified by their rowids, with a SQL
 * where clause, a distinct flag, an associated function rowid and a map of column mappings.
 * Setters for name, description, where clause and distinct flag call setDirty(true); the rowid
 * setters and setColumnMappings do not. Mappings sort by name through compareTo.
 */
package com.quanotro.mrm.cleanse.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Mapping extends ObjectBean implements Serializable, Comparable
{

   private String rowid, name, description, sourceTableRowid, targetTableRowid, sqlWhereClause;
   private boolean distinctIndicator;
   private String functionRowid;

   /**
    * Starts as an empty HashMap; setColumnMappings replaces it with the caller's map rather than a
    * copy.
    */
   private Map columnMappings = new HashMap();

   public Mapping()
   {
   }

   public String getFunctionRowid()
   {
      return functionRowid;
   }

   public void setFunctionRowid(String functionRowid)
   {
      this.functionRowid = functionRowid;
   }

   public String getRowid()
   {
      return rowid;
   }

   public void setRowid(String rowid)
   {
      this.rowid = rowid;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
      setDirty(true);
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
      setDirty(true);
   }

   public String getSourceTableRowid()
   {
      return sourceTableRowid;
   }

   public void setSourceTableRowid(String sourceTableRowid)
   {
      this.sourceTableRowid = sourceTableRowid;
   }

   public String getTargetTableRowid()
   {
      return targetTableRowid;
   }

   public void setTargetTableRowid(String targetTableRowid)
   {
      this.targetTableRowid = targetTableRowid;
   }

   

   public String getSqlWhereClause()
   {
      return sqlWhereClause;
   }

   public void setSqlWhereClause(String sqlWhereClause)
   {
      this.sqlWhereClause = sqlWhereClause;
      setDirty(true);
   }

   public boolean getDistinctIndicator()
   {
      return distinctIndicator;
   }

   public void setDistinctIndicator(boolean distinctIndicator)
   {
      this.distinctIndicator = distinctIndicator;
      setDirty(true);
   }

   public Map getColumnMappings()
   {
      return columnMappings;
   }

   public void setColumnMappings(Map columnMappings)
   {
      this.columnMappings = columnMappings;
   }


    // orders mappings by name
    public int compareTo(Object obj)
    {
        // String.compareTo orders by character code, so sorting is case-sensitive: "Zip" sorts
        // before "address" because 'Z' (90) is below 'a' (97).
        if (obj instanceof Mapping) {
            return this.getName().compareTo(((Mapping)obj).getName());
        }
        else {
            // Any non-Mapping argument returns -1, which places this mapping first.
            return -1;
        }
    }   

}
