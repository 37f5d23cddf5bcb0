package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 *The public interface for the ReposSamProviderFileBlob data.
 */
public interface ReposSamProviderFileBlobDataObject extends DataObject {

/***** Database Column Get and Set Methods *****/

/**
 * Sets the primary key of the data object.
 */
    public void setPrimaryKey(String primaryKey);

    /**
     * The row id is the primary key and has no setter here; it changes only through setPrimaryKey.
     */
    public String getRowId();


    public Timestamp getCreateDate();

    public String getCreator();
    public void setCreator(String creator);

    /**
     * Creation and update dates have only getters, as commit sets the update date itself.
     */
    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getFileName();
    public void setFileName(String fileName);

    public String getFileDesc();
    public void setFileDesc(String fileDesc);

    public byte[] getFileData();
    public void setFileData(byte[] fileData);


}
