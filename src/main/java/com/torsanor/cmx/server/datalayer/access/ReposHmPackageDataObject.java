package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * ReposHmPackageDataObject is an interface for the hm package data object type.
 *
 */
public interface ReposHmPackageDataObject
extends DataObject
{
	/**
	 * Sets the primary key of this data object.
	 *
	 * @param primaryKey the primary key
	 */
	public void setPrimaryKey(String primaryKey);
  
  /**
   * RowId of the hm package.  Primary key
   * 
   * @return the value of the rowid column.
   */
  public String getRowid();

  /**
   * RowId of the hm package.  Primary key
   * 
   * @param value the new value for the rowid column.
   */
  public void setRowid(String value);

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
   * RowId of the type of HM package usage.
   * 
   * @return the value of the rowid_hm_pkg_usage_type column.
   */
  public String getRowidHmPkgUsageType();

  /**
   * RowId of the type of HM package usage.
   * 
   * @param value the new value for the rowid_hm_pkg_usage_type column.
   */
  public void setRowidHmPkgUsageType(String value);

  /**
   * Flag that denotes the usage for the package
   * 
   * @return the value of the type_indicator column.
   */
  public Integer getTypeIndicator();

  /**
   * Flag that denotes the usage for the package
   * 
   * @param value the new value for the type_indicator column.
   */
  public void setTypeIndicator(Integer value);

  /**
   * ID of the type of description of the HM package
   * 
   * @return the value of the rowid_relationship_type column.
   */
  public String getRowidRelationshipType();

  /**
   * ID of the type of description of the HM package
   * 
   * @param value the new value for the rowid_relationship_type column.
   */
  public void setRowidRelationshipType(String value);

  /**
   * ID of the class of HM package object
   * 
   * @return the value of the rowid_bo_class column.
   */
  public String getRowidBoClass();

  /**
   * ID of the class of HM package object
   * 
   * @param value the new value for the rowid_bo_class column.
   */
  public void setRowidBoClass(String value);

  /**
   * ID of the HM profile header where this package was used
   * 
   * @return the value of the rowid_hm_profile column.
   */
  public String getRowidHmProfile();

  /**
   * ID of the HM profile header where this package was used
   * 
   * @param value the new value for the rowid_hm_profile column.
   */
  public void setRowidHmProfile(String value);

  /**
   * ID of the HM sandbox object if it applies
   * 
   * @return the value of the rowid_hm_sandbox column.
   */
  public String getRowidHmSandbox();

  /**
   * ID of the HM sandbox object if it applies
   * 
   * @param value the new value for the rowid_hm_sandbox column.
   */
  public void setRowidHmSandbox(String value);

  /**
   * Date and time when this row was created
   * 
   * @return the value of the create_date column.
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
   * @return the value of the last_update_date column.
   */
  public Timestamp getLastUpdateDate();

  /**
   * User who last update the row
   * 
   * @return the value of the updated_by column.
   */
  public String getUpdatedBy();

}
