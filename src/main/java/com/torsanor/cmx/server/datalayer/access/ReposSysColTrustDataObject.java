package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Defines the contract for a SysColTrust repository data object.
 */
public interface ReposSysColTrustDataObject extends DataObject
{

   /**
    * Set the primary key for the object.  Note that the
    * primary key, the row id, must be unique across all objects
    * of all types.
    * @param primaryKey The primary key to set.
    */
   public void setPrimaryKey( String primaryKey );

   /**
    * 
    * @return Returns the table row id.
    */
   public String getRowId();

   /**
    * 
    * @param rowId Sets the table row id.
    */
   public void setRowId( String rowId );

   /**
    * 
    * @return Returns the timestamp when the row was created.
    */
   public Timestamp getCreateDate();

   /**
    * 
    * @return Returns the id of the user who created the row.
    */
   public String getCreator();

   /**
    * 
    * @param creator Sets the id of the user who created the row.
    */
   public void setCreator( String creator );

   /**
    * 
    * @return Returns the timestamp when the row was last updated.
    */
   public Timestamp getLastUpdateDate();

   /**
    * @return Returns the id of the user who last updated the field.
    */
   public String getUpdatedBy();

   /**
    * 
    * @return Returns the system row id.
    */
   public String getSystemRowId();

   /**
    * 
    * @param systemRowId Sets the system row id.
    */
   public void setSystemRowId( String systemRowId );

   /**
    * 
    * @return Returns the column row id.
    */
   public String getColumnRowId();

   /**
    * 
    * @param columnRowId Sets the column row id.
    */
   public void setColumnRowId( String columnRowId );

   /**
    * 
    * @return Returns the column trust value.
    */
   public Integer getTrust();

   /**
    * 
    * @param trust Sets the column trust value.
    */
   public void setTrust( Integer trust );

   /**
    * 
    * @return Returns the maximum time units for the column trust.
    */
   public Integer getMaximumTimeUnits();

   /**
    * 
    * @param maximumTimeUnits Sets the maximum time units for the column trust.
    */
   public void setMaximumTimeUnits( Integer maximumTimeUnits );

   /**
    * 
    * @return Returns the column trust time units.
    */
   public String getTimeUnit();

   /**
    * 
    * @param timeUnit Sets the column trust time units.
    */
   public void setTimeUnit( String timeUnit );

   /**
    * 
    * @return Returns the graph type.
    */
   public Integer getGraphType();

   /**
    * 
    * @param graphType Sets the graph type.
    */
   public void setGraphType( Integer graphType );

   /**
    * 
    * @return Returns the minimum trust for the column.
    */
   public Integer getMinimumTrust();

   /**
    * 
    * @param minimumTrust Sets the minimum trust for the column.
    */
   public void setMinimumTrust( Integer minimumTrust );

}
