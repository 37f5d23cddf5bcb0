/*
 * Declares accessors for a relationship object record: the row ids of its table, sandbox,
 * foreign-key hierarchy and foreign-key relationship type, plus a Boolean foreign-key flag; the
 * create date, last update date and updater can only be read.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposHmRelationshipObjectDataObject extends DataObject {

    public void setPrimaryKey (String pPrimaryKey);

    String getRowid();
    void setRowid(String pValue);

    Boolean getFkRelIndicator();
    void setFkRelIndicator(Boolean pValue);

    String getRowidTable();
    void setRowidTable(String pValue);

    String getRowidSandbox();
    void setRowidSandbox(String pValue);

    String getRowidFkHierarchy();
    void setRowidFkHierarchy(String pValue);

    String getRowidFkRelType();
    void setRowidFkRelType(String pValue);

    java.sql.Timestamp getCreateDate();

    String getCreator();
    void setCreator(String pValue);

    java.sql.Timestamp getLastUpdateDate();

    String getUpdatedBy();
}
