/*
 * Declares the operations callers use on a cleanse function library property, independent of the
 * storage class behind it; the creation date, last update date and updater have getters but no
 * setters.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposCleanseFunctionLibraryPropertyDataObject extends DataObject {
    public void setPrimaryKey(String neWvALUE);
    public String getLibraryRowid();
    public void setLibraryRowid(String neWvALUE);
    public String getName();
    public void setName(String neWvALUE);
    public String getValue();
    public void setValue(String neWvALUE);
    public java.sql.Timestamp getCreateDate();
    public String getCreator();
    public void setCreator(String neWvALUE);
    public java.sql.Timestamp getLastUpdateDate();
    public String getUpdatedBy();
}
