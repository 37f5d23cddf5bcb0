package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * ReposHmPackageUsageTypeDataObject is an interface for the hm package usage type data object type.
 *
 */
public interface ReposHmPackageUsageTypeDataObject
extends DataObject
{
	/**
	 * Sets the primary key of this data object.
	 *
	 * @param primaryKey the primary key
	 */
	public void setPrimaryKey(String primaryKey);
  
  /**
   * RowId of the hm package usage type.  Primary key
   * 
   * @return the value of the rowid column.
   */
  public String getRowid();

  /**
   * RowId of the hm package usage type.  Primary key
   * 
   * @param value the new value for the rowid column.
   */
  public void setRowid(String value);

  /**
   * Type of HM package usage
   * 
   * @return the value of the name column.
   */
  public String getName();

  /**
   * Type of HM package usage
   * 
   * @param value the new value for the name column.
   */
  public void setName(String value);

  /**
   * Description of the HM package usage
   * 
   * @return the value of the description column.
   */
  public String getDescription();

  /**
   * Description of the HM package usage
   * 
   * @param value the new value for the description column.
   */
  public void setDescription(String value);

  /**
   * Date and time when this row was created
   * 
   * @return the value of the createDate column.
   */
  public Timestamp getCreateDate();

  /**
   * User who created the row
   * 
   * @return the value of the creator column.
   */
  public String getCreator();

  /**
   * User who created the row
   * 
   * @param value the new value for the creator column.
   */
  public void setCreator(String value);

  /**
   * Date and time when this row was last updated
   * 
   * @return the value of the lastUpdateDate column.
   */
  public Timestamp getLastUpdateDate();

  /**
   * User who last update the row
   * 
   * @return the value of the updatedBy column.
   */
  public String getUpdatedBy();

}
