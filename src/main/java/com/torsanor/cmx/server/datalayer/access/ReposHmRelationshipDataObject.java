/*
 * Declares accessors for a relationship record that points to a relationship object, a hierarchy
 * and a relationship type by row id; the create date, last update date and updater can only be
 * read through it.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposHmRelationshipDataObject extends DataObject {

    public void setPrimaryKey (String pPrimaryKey);

    String getRowid();
    void setRowid(String pValue);

    String getRowidRelationshipObject();
    void setRowidRelationshipObject(String pValue);

    String getRowidHierarchy();
    void setRowidHierarchy(String pValue);

    String getRowidRelType();
    void setRowidRelType(String pValue);

    java.sql.Timestamp getCreateDate();

    String getCreator();
    void setCreator(String pValue);

    java.sql.Timestamp getLastUpdateDate();

    String getUpdatedBy();
}
