package com.torsanor.cmx.server.datalayer.access;

/**
 * Defines the contract for a SubjectArea repository data object.
 */
public interface ReposSubjectAreaDataObject extends DataObject
{

   /**
    * Set the primary key for the object.  Note that the
    * primary key, the row id, must be unique across all objects
    * of all types.
    * @param primaryKey The primary key to set.
    */
   public void setPrimaryKey( String primaryKey );
    
   /**
    * Gets the row id of the SubjectAreaDataObject
    * @return The row id.
    */
   public String getRowId();
   
   /**
    * Sets the row id of the SubjectAreaDataObject.
    * @param newRowId The row id to set.
    */
   public void setRowId( String newRowId );

   /**
    * @return Returns the name.
    */
   public String getName();

   /**
    * @param name The name to set.
    */
   public void setName( String name );

   /**
    * @return Returns the rowid table.
    */
   public String getRowidTable();

   /**
    * @param rowidTable The rowid table to set.
    */
   public void setRowidTable( String rowidTable );

   /**
    * @return Returns the rowid filter column.
    */
   public String getRowidFilterColumn();

   /**
    * @param rowidFilterColumn The rowid filter column to set.
    */
   public void setRowidFilterColumn( String rowidFilterColumn );

   /**
    * @return Returns the filter value.
    */
   public String getFilterValue();

   /**
    * @param filterValue The filter value to set.
    */
   public void setFilterValue( String filterValue );

   /**
    * @return Returns the name of the data source interface.
    */
   public String getDSIName();

   /**
    * @param dsiName The data source interface name to set.
    */
   public void setDSIName( String dsiName );

   /**
    * @return Returns the label format string for the subject area.
    */
   public String getLabelFormatStr();

   /**
    * @param labelFormatStr The label format string to set.
    */
   public void setLabelFormatStr( String labelFormatStr );

   /**
    * 
    * @return Returns the ordered list of row id columns for formating
    * the label.
    */
   public String getLabelRowidColumnList();

   /**
    * 
    * @param labelRowidColumnList The ordered list of row id columns for formatting
    * the label to set.
    */
   public void setLabelRowidColumnList( String labelRowidColumnList );
   
   /**
    * 
    * @return Return <code>Boolean.TRUE</code> if the subject area is active.
    */
   public Boolean getActiveInd();

   /**
    *
    * @param activeInd Set the active indicator for the subject area.
    */
   public void setActiveInd( Boolean activeInd );

}
