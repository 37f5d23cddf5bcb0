package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for data access to a single row in the cmx repository table 'C_REPOS_WORKFLOW_ENGINE'.<br>
 *
 */
public interface ReposWorkflowEngineDataObject extends DataObject {

 // ---------- Primary Key Columns ----------

  /**
   * Sets the value (converted to a string) for a column whose type is
   * indeterminate.
   *
   * @param primaryKey column value (converted to a string)
   */
   void setPrimaryKey(String primaryKey);

  /**
   * Column 'ROWID_ENGINE'<br><br>
  */
  /**
   * Gets the value of the ROWID_ENGINE column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRowId();

  /**
  * Sets the value of the ROWID_ENGINE column.
  * @param rowId the new value of the column.
  * <p>Type : VARCHAR2
  */
  void setRowId(String rowId);
  
 /**
  * Column 'BPM_NAME'<br><br>
  * Name of the engine instance.
 */
 /**
  * Gets the value of the BPM_NAME column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(255)
  */
   String getName();

  /**
   * Sets the value of the BPM_NAME column.
   * @param name the new value of the column.
   * <p>Type : VARCHAR2(255)
   */
   void setName(String name);

 /**
  * Column 'HOST'<br><br>
  * Hostname of the engine instance.
 */
 /**
  * Gets the value of the HOST column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(255)
  */
   String getHost();

  /**
   * Sets the value of the HOST column.
   * @param host the new value of the column.
   * <p>Type : VARCHAR2(255)
   */
   void setHost(String host);

 /**
  * Column 'PORT'<br><br>
  * Accessible port of the engine instance.
 */
 /**
  * Gets the value of the PORT column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(5)
  */
   String getPort();

  /**
   * Sets the value of the PORT column.
   * @param port the new value of the column.
   * <p>Type : VARCHAR2(5)
   */
   void setPort(String port);

 /**
  * Column 'USERNAME'<br><br>
  * Private user name of the engine instance.
 */
 /**
  * Gets the value of the USERNAME column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(50)
  */
   String getUsername();

  /**
   * Sets the value of the USERNAME column.
   * @param username the new value of the column.
   * <p>Type : VARCHAR2(50)
   */
   void setUsername(String username);

 /**
  * Column 'PASSWORD'<br><br>
  * Private password of the engine instance.
 */
 /**
  * Gets the value of the PASSWORD column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(20)
  */
   String getPassword();

  /**
   * Sets the value of the PASSWORD column.
   * @param password the new value of the column.
   * <p>Type : VARCHAR2(20)
   */
   void setPassword(String password);

 /**
  * Column 'ENGINE_ADAPTER_CLASS_ROWID'<br><br>
  * Engine adapter class identifier
 */
 /**
  * Gets the value of the ENGINE_ADAPTER_CLASS_ROWID column.
  * @return the value of the column.
  * <p>Type : VARCHAR2
  */
   String getBPMAdapterRowId();

  /**
   * Sets the value of the ENGINE_ADAPTER_CLASS_ROWID column.
   * @param bpmAdapterRowId the new value of the column.
   * <p>Type : VARCHAR2
   */
   void setBPMAdapterRowId(String bpmAdapterRowId);

 /**
  * Column 'PROTOCOL'<br><br>
  * Protocol of the engine instance.
 */
 /**
  * Gets the value of the PROTOCOL column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(10)
  */
   String getProtocol();

  /**
   * Sets the value of the PROTOCOL column.
   * @param protocol the new value of the column.
   * <p>Type : VARCHAR2(10)
   */
   void setProtocol(String protocol);
   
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
   
}
