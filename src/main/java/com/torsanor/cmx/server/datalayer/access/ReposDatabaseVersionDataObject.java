/*
 * Declares the attribute contract for a database version row. It extends DataObject with a primary
 * key setter and with getter and setter pairs for connection, debug, log file, workflow engine and
 * proxy settings. Create date, last update date and updated-by have getters only, so callers can
 * read them but not set them through this interface, while creator has both. Indicators come in
 * two forms, some Boolean and some Integer, so each check must match the type its getter declares.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposDatabaseVersionDataObject extends DataObject {
  public void setPrimaryKey(String primaryKey);
  public String getDatabaseVersion();
  public void setDatabaseVersion(String value);
  /**
   * Create date has no setter, like the last update date and updated-by below.
   */
  public Timestamp getCreateDate();
  public String getCreator();
  public void setCreator(String value);
  public Timestamp getLastUpdateDate();
  public String getUpdatedBy();
  public String getDatabaseHost();
  public void setDatabaseHost(String value);
  public String getDatabasePassword();
  public void setDatabasePassword(String value);
  public String getConnectionPort();
  public void setConnectionPort(String value);
  public String getTnsName();
  public void setTnsName(String value);
  public String getOracleSid();
  public void setOracleSid(String value);
  public Integer getEnvironmentId();
  public void setEnvironmentId(Integer value);
  public Integer getInterSystemTimeDeltaSeconds();
  public void setInterSystemTimeDeltaSeconds(Integer value);
  public Integer getColumnLengthInBytesIndicator();
  public void setColumnLengthInBytesIndicator(Integer value);
  public String getLoadTemplate();
  public void setLoadTemplate(String value);
  /**
   * This indicator, the global no-logging indicator and the debug indicator are Boolean, unlike
   * the Integer production mode, proxy and other indicators.
   */
  public Boolean getMtipRegenerationRequiredIndicator();
  public void setMtipRegenerationRequiredIndicator(Boolean value);
  public Boolean getGlobalNoLoggingIndicator();
  public void setGlobalNoLoggingIndicator(Boolean value);
  public String getDebugFilePath();
  public void setDebugFilePath(String value);
  public String getDebugFileName();
  public void setDebugFileName(String value);
  public Boolean getDebugIndicator();
  public void setDebugIndicator(Boolean value);
  public Integer getDebugLevel();
  public void setDebugLevel(Integer value);
  public Integer getLogFileSize();
  public void setLogFileSize(Integer value);
  public Integer getLogFileNumber();
  public void setLogFileNumber(Integer value);
  public Integer getProductionModeIndicator();
  public void setProductionModeIndicator(Integer value);
  public Integer getApiBatchInteropInd();
  public void setApiBatchInteropInd(Integer value);
  public Integer getZdtInd();
  public void setZdtInd(Integer value);
  public String getWorkflowEngineName();
  public void setWorkflowEngineName(String value);
  public String getSecondaryWorkflowEngineName();
  public void setSecondaryWorkflowEngineName(String value);
  /**
   * Database id, connect URL and connection type are separate from host, port, TNS name and SID,
   * and each is set on its own.
   */
  public String getDatabaseId();
  public void setDatabaseId(String value);
  public String getConnectUrl();
  public void setConnectUrl(String value);
  public String getConnectionType();
  public void setConnectionType(String value);
  public String getProxyUsername();
  public void setProxyUsername(String value);
  public String getProxyPassword();
  public void setProxyPassword(String value);
  public Integer getProxyIndicator();
  public void setProxyIndicator(Integer value);
  public Integer getTimelineGranularity();
  public void setTimelineGranularity(Integer value);
  public String getMrsUrl();
  public void setMrsUrl(String value);
}
