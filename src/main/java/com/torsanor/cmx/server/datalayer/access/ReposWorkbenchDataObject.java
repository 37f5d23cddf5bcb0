package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for data access to a single row in the cmx repository table 'C_REPOS_WORKBENCH'.<br>
 *
 */
public interface ReposWorkbenchDataObject extends DataObject {

 // ---------- Primary Key Columns ----------

  /**
   * Sets the value (converted to a string) for a column whose type is
   * indeterminate.
   *
   * @param primaryKey column value (converted to a string)
   */
   void setPrimaryKey(String primaryKey);

  /**
   * Column 'ROWID_WORKBENCH'<br><br>
   *
   * Primary key
  */
  /**
   * Gets the value of the ROWID_WORKBENCH column.
   * @return the value of the column.
   * <p>Type : VARCHAR2
   */
   String getRowId();

 /**
  * Column 'CREATE_DATE'<br><br>
  *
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
  *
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
  *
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
  *
  * Standard audit column
 */
 /**
  * Gets the value of the UPDATED_BY column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(50)
  */
   String getUpdatedBy();

 /**
  * Column 'WORKBENCH_NAME'<br><br>
 */
 /**
  * Gets the value of the WORKBENCH_NAME column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(50)
  */
   String getDisplayName();

  /**
   * Sets the value of the WORKBENCH_NAME column.
   * @param displayName the new value of the column.
   * <p>Type : VARCHAR2(50)
   */
   void setDisplayName(String displayName);

 /**
  * Column 'WORKBENCH_DESC'<br><br>
 */
 /**
  * Gets the value of the WORKBENCH_DESC column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(100)
  */
   String getDescription();

  /**
   * Sets the value of the WORKBENCH_DESC column.
   * @param description the new value of the column.
   * <p>Type : VARCHAR2(100)
   */
   void setDescription(String description);

 /**
  * Column 'SEQ'<br><br>
 */
 /**
  * Gets the value of the SEQ column.
  * @return the value of the column.
  * <p>Type : NUMBER(38)
  */
   Integer getSequence();

  /**
   * Sets the value of the SEQ column.
   * @param sequence the new value of the column.
   * <p>Type : NUMBER(38)
   */
   void setSequence(Integer sequence);

 /**
  * Column 'WORKBENCH_HELP_URL'<br><br>
  *
  * Url of the help target
 */
 /**
  * Gets the value of the WORKBENCH_HELP_URL column.
  * @return the value of the column.
  * <p>Type : VARCHAR2(512)
  */
   String getHelpUrl();

  /**
   * Sets the value of the WORKBENCH_HELP_URL column.
   * @param helpUrl the new value of the column.
   * <p>Type : VARCHAR2(512)
   */
   void setHelpUrl(String helpUrl);


}
