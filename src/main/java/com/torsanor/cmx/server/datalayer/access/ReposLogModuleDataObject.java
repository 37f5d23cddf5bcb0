package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Log level setting for a named logging module, one row per module.
 */
public interface ReposLogModuleDataObject extends DataObject {

  /**
   * Setting the primary key also sets the row id.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Row ID
   */
  public String getRowidLogModule();

  public void setRowidLogModule(String rowidLogModule);

  public Timestamp getCreateDate();

  public String getCreator();

  public void setCreator(String creator);

  /**
   * Standard date field
   */
  public Timestamp getLastUpdateDate();

  /**
   * Standard updated by field
   */
  public String getUpdatedBy();

  /**
   * Contains the name of a given logging module.
   */
  public String getModuleName();

  public void setModuleName(String moduleName);

  /**
   * Contains the type of a given logging module.
   */
  public String getModuleType();

  public void setModuleType(String moduleType);

  /**
   * Contains the current logging level of this module.
   */
  public Integer getLogLevel();

  /**
   * Null means no level stored; commit then leaves LOG_LEVEL out of the statement.
   */
  public void setLogLevel(Integer logLevel);

}
