package com.torsanor.cmx.server.datalayer.access;

/**
* Interface for data access to a single row in the cmx repository table 'C_REPOS_ZDT_STATUS'.<br>
* 
*/
public  interface ReposZdtStatusDataObject extends DataObject {

 // ---------- Primary Key Columns ----------

  /**
   * Sets the value (converted to a string) for a column whose type is
   * indeterminate.
   *
   * @param primaryKey column value (converted to a string)
   */
   void setPrimaryKey(String primaryKey);


  /**
  * Column 'CREATE_DATE'<br><br>
  * Standard audit column
 */
 /**
  * Gets the value of the CREATE_DATE column.
  * @return the value of the column.
  * <p>Type : TIMESTAMP
  */
   java.sql.Timestamp getCreateDate();

 /**
  * Column 'CREATOR'<br><br>
  * Standard audit column
 */
 /**
  * Gets the value of the CREATOR column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(50)
  */
   String getCreator();

  /**
   * Sets the value of the CREATOR column.
   * @param creator the new value of the column.
   * <p>Type : VARCHAR2(50)
   */
   void setCreator(String creator);

 /**
  * Column 'LAST_UPDATE_DATE'<br><br>
  * Standard audit column
 */
 /**
  * Gets the value of the LAST_UPDATE_DATE column.
  * @return the value of the column.
  * <p>Type : TIMESTAMP
  */
   java.sql.Timestamp getLastUpdateDate();

 /**
  * Column 'UPDATED_BY'<br><br>
  * Standard audit column
 */
 /**
  * Gets the value of the UPDATED_BY column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(50)
  */
   String getUpdatedBy();
   
  /**
   * Column 'ZDT_STATUS_ROWID'<br><br>
   * Primary Key
  */

  /**
   * Gets the value of the ZDT_STATUS_ROWID column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRowId();

    /**
   * Sets the value of the ZDT_STATUS_ROWID column.
   * @param  rowid the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setRowId(String rowid);
   
  /**
   * Column 'REPLICATION_TARGET_IND'<br><br>
   * If TRUE, then only the target instance will be running GG
  */

  /**
   * Gets the value of the REPLICATION_TARGET_IND column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Boolean getReplicationTargetInd();

    /**
   * Sets the value of the REPLICATION_TARGET_IND column.
   * @param  replicationTargetInd the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setReplicationTargetInd(Boolean replicationTargetInd);

  /**
   * Column 'ACTIVE_UPGRADE_IND'<br><br>
   * If TRUE, then the ZDT upgrade is already in progress
  */

  /**
   * Gets the value of the ACTIVE_UPGRADE_IND column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Boolean getActiveUpgradeInd();

    /**
   * Sets the value of the ACTIVE_UPGRADE_IND column.
   * @param  activeUpgradeInd the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setActiveUpgradeInd(Boolean activeUpgradeInd);

  /**
   * Column 'GGS_HOME_PATH'<br><br>
  */

  /**
   * Gets the value of the GGS_HOME_PATH column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getGgsHomePath();

    /**
   * Sets the value of the GGS_HOME_PATH column.
   * @param  ggsHomePath the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setGgsHomePath(String ggsHomePath);

  /**
   * Column 'REPLICAT_NUMBER'<br><br>
  */

  /**
   * Gets the value of the REPLICAT_NUMBER column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Integer getReplicatNumber();

    /**
   * Sets the value of the REPLICAT_NUMBER column.
   * @param  replicatNumber the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setReplicatNumber(Integer replicatNumber);

  /**
   * Column 'TRAIL_FILE_SIZE'<br><br>
  */

  /**
   * Gets the value of the TRAIL_FILE_SIZE column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Integer getTrailFileSize();

    /**
   * Sets the value of the TRAIL_FILE_SIZE column.
   * @param  trailFileSize the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setTrailFileSize(Integer trailFileSize);

  /**
   * Column 'DISCARD_FILE_SIZE'<br><br>
  */

  /**
   * Gets the value of the DISCARD_FILE_SIZE column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Integer getDiscardFileSize();

    /**
   * Sets the value of the DISCARD_FILE_SIZE column.
   * @param  discardFileSize the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setDiscardFileSize(Integer discardFileSize);

  /**
   * Column 'LAG_DETECTION_TOKEN'<br><br>
  */

  /**
   * Gets the value of the LAG_DETECTION_TOKEN column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getLagDetectionToken();

    /**
   * Sets the value of the LAG_DETECTION_TOKEN column.
   * @param  lagDetectionToken the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setLagDetectionToken(String lagDetectionToken);

  /**
   * Column 'ACCEPTABLE_LAG_MINUTES'<br><br>
  */

  /**
   * Gets the value of the ACCEPTABLE_LAG_MINUTES column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Integer getAcceptableLagMinutes();

    /**
   * Sets the value of the ACCEPTABLE_LAG_MINUTES column.
   * @param  acceptableLagMinutes the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setAcceptableLagMinutes(Integer acceptableLagMinutes);

  /**
   * Column 'LOCAL_ENVIRONMENT_NAME'<br><br>
  */

  /**
   * Gets the value of the LOCAL_ENVIRONMENT_NAME column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getLocalEnvironmentName();

    /**
   * Sets the value of the LOCAL_ENVIRONMENT_NAME column.
   * @param  localEnvironmentName the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setLocalEnvironmentName(String localEnvironmentName);

  /**
   * Column 'LOCAL_SCHEMA_NAME'<br><br>
  */

  /**
   * Gets the value of the LOCAL_SCHEMA_NAME column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getLocalSchemaName();

    /**
   * Sets the value of the LOCAL_SCHEMA_NAME column.
   * @param  localSchemaName the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setLocalSchemaName(String localSchemaName);

  /**
   * Column 'LOCAL_TRAIL_PATH'<br><br>
  */

  /**
   * Gets the value of the LOCAL_TRAIL_PATH column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getLocalTrailPath();

    /**
   * Sets the value of the LOCAL_TRAIL_PATH column.
   * @param  localTrailPath the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setLocalTrailPath(String localTrailPath);

  /**
   * Column 'PUMP_RMTHOST'<br><br>
  */

  /**
   * Gets the value of the PUMP_RMTHOST column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getPumpRmthost();

    /**
   * Sets the value of the PUMP_RMTHOST column.
   * @param  pumpRmthost the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setPumpRmthost(String pumpRmthost);

  /**
   * Column 'PUMP_MGRPORT'<br><br>
  */

  /**
   * Gets the value of the PUMP_MGRPORT column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Integer getPumpMgrport();

    /**
   * Sets the value of the PUMP_MGRPORT column.
   * @param  pumpMgrport the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setPumpMgrport(Integer pumpMgrport);

  /**
   * Column 'REMOTE_TRAIL_PATH'<br><br>
  */

  /**
   * Gets the value of the REMOTE_TRAIL_PATH column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRemoteTrailPath();

    /**
   * Sets the value of the REMOTE_TRAIL_PATH column.
   * @param  remoteTrailPath the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setRemoteTrailPath(String remoteTrailPath);

  /**
   * Column 'REMOTE_ENVIRONMENT_NAME'<br><br>
  */

  /**
   * Gets the value of the REMOTE_ENVIRONMENT_NAME column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRemoteEnvironmentName();

    /**
   * Sets the value of the REMOTE_ENVIRONMENT_NAME column.
   * @param  remoteEnvironmentName the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setRemoteEnvironmentName(String remoteEnvironmentName);

  /**
   * Column 'REMOTE_SCHEMA_NAME'<br><br>
  */

  /**
   * Gets the value of the REMOTE_SCHEMA_NAME column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRemoteSchemaName();

    /**
   * Sets the value of the REMOTE_SCHEMA_NAME column.
   * @param  remoteSchemaName the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setRemoteSchemaName(String remoteSchemaName);

  /**
   * Column 'EXTRACT_PREFIX'<br><br>
  */

  /**
   * Gets the value of the EXTRACT_PREFIX column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getExtractPrefix();

    /**
   * Sets the value of the EXTRACT_PREFIX column.
   * @param  extractPrefix the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setExtractPrefix(String extractPrefix);

  /**
   * Column 'REPLICAT_PREFIX'<br><br>
  */

  /**
   * Gets the value of the REPLICAT_PREFIX column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getReplicatPrefix();

    /**
   * Sets the value of the REPLICAT_PREFIX column.
   * @param  replicatPrefix the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setReplicatPrefix(String replicatPrefix);

  /**
   * Column 'REGULAR_STREAM_ID'<br><br>
  */

  /**
   * Gets the value of the REGULAR_STREAM_ID column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRegularStreamId();

    /**
   * Sets the value of the REGULAR_STREAM_ID column.
   * @param  regularStreamId the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setRegularStreamId(String regularStreamId);

  /**
   * Column 'EVENT_QUEUE_ID'<br><br>
  */

  /**
   * Gets the value of the EVENT_QUEUE_ID column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getEventQueueId();

    /**
   * Sets the value of the EVENT_QUEUE_ID column.
   * @param  eventQueueId the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setEventQueueId(String eventQueueId);

  /**
   * Column 'BATCH_DISABLED_IND'<br><br>
  */

  /**
   * Gets the value of the BATCH_DISABLED_IND column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Boolean getBatchDisabledInd();

    /**
   * Sets the value of the BATCH_DISABLED_IND column.
   * @param  batchDisabledInd the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setBatchDisabledInd(Boolean batchDisabledInd);

  /**
   * Column 'DEFAULT_TIMEOUT_MINUTES'<br><br>
  */

  /**
   * Gets the value of the DEFAULT_TIMEOUT_MINUTES column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Integer getDefaultTimeoutMinutes();

    /**
   * Sets the value of the DEFAULT_TIMEOUT_MINUTES column.
   * @param  defaultTimeoutMinutes the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setDefaultTimeoutMinutes(Integer defaultTimeoutMinutes);

  /**
   * Column 'WRITE_SIF_API_DISABLED_IND'<br><br>
  */

  /**
   * Gets the value of the WRITE_SIF_API_DISABLED_IND column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   Boolean getWriteSifApiDisabledInd();

    /**
   * Sets the value of the WRITE_SIF_API_DISABLED_IND column.
   * @param  writeSifApiDisabledInd the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setWriteSifApiDisabledInd(Boolean writeSifApiDisabledInd);
  

  }
