package com.torsanor.cmx.server.datalayer.access;

//CHECKSTYLE:OFF

public interface ReposToolDataObject extends DataObject {

  /**
   * Implementations shown keep the row ID equal to this key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Row ID
   *
   * @return the requested value of this object.
   */
  public String getRowId();

  /**
   * Create Date
   *
   * @return the requested value of this object.
   */
  public java.sql.Timestamp getCreateDate();

  /**
   * Creator
   *
   * @return the requested value of this object.
   */
  public String getCreator();

  /**
   * Creator
   *
   * @param value the requested value of this object.
   */
  public void setCreator(String value);

  /**
   * Last Update Date
   *
   * @return the requested value of this object.
   */
  public java.sql.Timestamp getLastUpdateDate();

  /**
   * Updated By
   *
   * @return the requested value of this object.
   */
  public String getUpdatedBy();

  /**
   * Display Name
   *
   * @return the requested value of this object.
   */
  public String getDisplayName();

  /**
   * Display Name
   *
   * @param value the requested value of this object.
   */
  public void setDisplayName(String value);

  /**
   * Description
   *
   * @return the requested value of this object.
   */
  public String getDescription();

  /**
   * Description
   *
   * @param value the requested value of this object.
   */
  public void setDescription(String value);

  /**
   * Owning Workbench Row ID
   *
   * @return the requested value of this object.
   */
  public String getOwningWorkbenchRowId();

  /**
   * Owning Workbench Row ID
   *
   * @param value the requested value of this object.
   */
  public void setOwningWorkbenchRowId(String value);

  /**
   * Sequence
   *
   * @return the requested value of this object.
   */
  public Integer getSequence();

  /**
   * Sequence
   *
   * @param value the requested value of this object.
   */
  public void setSequence(Integer value);

  /**
   * Programmatic Name
   *
   * @return the requested value of this object.
   */
  public String getProgrammaticName();

  /**
   * Programmatic Name
   *
   * @param value the requested value of this object.
   */
  public void setProgrammaticName(String value);

  /**
   * Help Url
   *
   * @return the requested value of this object.
   */
  public String getHelpUrl();

  /**
   * Help Url
   *
   * @param value the requested value of this object.
   */
  public void setHelpUrl(String value);

  /**
   * VB Component ID
   *
   * @return the requested value of this object.
   */
  public String getVbComponentId();

  /**
   * VB Component ID
   *
   * @param value the requested value of this object.
   */
  public void setVbComponentId(String value);

  /**
   * Java Component ID
   *
   * @return the requested value of this object.
   */
  public String getJavaComponentId();

  /**
   * Java Component ID
   *
   * @param value the requested value of this object.
   */
  public void setJavaComponentId(String value);

  /**
   * Related Tool List
   *
   * @return the requested value of this object.
   */
  public String getRelatedTools();

  /**
   * Related Tool List
   *
   * @param value the requested value of this object.
   */
  public void setRelatedTools(String value);

  /**
   * License Feature
   *
   * @return the requested value of this object.
   */
  public String getLicenseFeature();

  /**
   * License Feature
   *
   * @param value the requested value of this object.
   */
  public void setLicenseFeature(String value);


}
