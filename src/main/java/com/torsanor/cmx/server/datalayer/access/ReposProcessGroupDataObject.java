package com.torsanor.cmx.server.datalayer.access;

/**
 * A process group stored in the repository.
 */
public interface ReposProcessGroupDataObject extends DataObject {
  /**
   * Setting the primary key also sets the row ID, so getRowId returns the same value afterwards.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Gets the row ID, the primary key of the process group.
   * @return The value of the column.
   */
  String getRowId();

  /**
   * Gets the create timestamp for when the object was created. This value does not
   * change.
   * @return The value of the field.
   */
  java.sql.Timestamp getCreateDate();

  /**
   * This value is set the first time the record is saved to the database.
   * @return The value of the field.
   */
  String getCreator();
  // ==================== Set Methods. ============================================

  /**
   * This value is set the first time the record is saved to the database.
   * @param value The new value for the field.
   */
  void setCreator(String value);

  /**
   * Gets the time of the last update to the process group.
   * @return The value of the field.
   */
  java.sql.Timestamp getLastUpdateDate();

  /**
   * Gets the user name for the last update of the process group.
   * @return The value of the field.
   */
  String getUpdatedBy();

  /**
   * Gets the name to be displayed with the UI for this process group.
   * @return The value of the field.
   */
  String getDisplayName();
  // ==================== Set Methods. ============================================

  /**
   * Sets the name to be displayed with the UI for this process group.
   * @param value The new value for the field.
   */
  void setDisplayName(String value);

  /**
   * Gets the description for the process group.
   * @return The value of the field.
   */
  String getDescription();
  // ==================== Set Methods. ============================================

  /**
   * Sets the description for the process group.
   * @param value The new value for the field.
   */
  void setDescription(String value);

  /**
   * Gets the sequence number of the process group.
   * @return The value of the column.
   */
  java.lang.Integer getSequence();
  // ==================== Set Methods. ============================================

  /**
   * Sets the sequence number of the process group.
   * @param value The new value for the column.
   */
  void setSequence(java.lang.Integer value);
}
