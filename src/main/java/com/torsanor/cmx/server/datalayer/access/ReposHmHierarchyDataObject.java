package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * DataObject providing data access for the hierarchy table.
 *
 */
public interface ReposHmHierarchyDataObject extends DataObject {

  /**
   * Sets the primary key to the passed value without markAsChanged() being called.
   *
   * @param primaryKey New value for the primary key
   */
  void        setPrimaryKey(String primaryKey);

  /**
   * Access method for the ROWID_OBJECT.
   *
   */
  String        getRowid();

  /**
   * Modification method for the ROWID_OBJECT.
   *
   */
  void        setRowid(String rowid);

  /**
   * Access method for the HIERARCHY_CODE.
   *
   */
  String        getCode();

  /**
   * Modification method for the HIERARCHY_CODE.
   *
   */
  void        setCode(String code);

  /**
   * Access method for the DISPLAY_NAME.
   *
   */
  String        getDisplayName();

  /**
   * Modification method for the DISPLAY_NAME.
   *
   */
  void        setDisplayName(String displayName);

  /**
   * Access method for the HIERARCHY_DESC.
   *
   */
  String        getDescription();

  /**
   * Modification method for the HIERARCHY_DESC.
   *
   */
  void        setDescription(String description);

  /**
   * Access method for the REL_ROWID_TABLE.
   *
   */
  String        getRowidRelTable();

  /**
   * Modification method for the REL_ROWID_TABLE.
   *
   */
  void        setRowidRelTable(String rowidRelTable);

  /**
   * Access method for the STATUS_CODE.
   *
   */
  String        getStatusCode();

  /**
   * Modification method for the STATUS_CODE.
   *
   */
  void        setStatusCode(String statusCode);

  /**
   * Access method for the ACTIVE_IND.
   *
   */
  Boolean        getActiveIndicator();

  /**
   * Modification method for the ACTIVE_IND.
   *
   */
  void        setActiveIndicator(Boolean activeIndicator);

  /**
   * Access method for the CREATE_DATE.
   *
   */
  Timestamp      getCreateDate();

  /**
   * Access method for the CREATOR.
   *
   */
  String        getCreator();

  /**
   * Modification method for the CREATOR.
   *
   */
  void        setCreator(String creator);

  /**
   * Access method for the LAST_UPDATE_DATE.
   *
   */
  Timestamp      getLastUpdateDate();

  /**
   * Access method for the UPDATED_BY.
   *
   */
  String        getUpdatedBy();

}
