package com.torsanor.cmx.server.datalayer.access;

/**
 *The public interface for the ReposSamProviderFile data.
 */
public interface ReposSamProviderFileDataObject extends DataObject {

    /***** From DataObject *****/

    public void setPrimaryKey(String primaryKey);

    /***** Database Column Get and Set Methods *****/

    public String getFileName();
    /**
     * File name, description and data are the columns callers may change; each setter marks the
     * object changed.
     */
    public void setFileName(String fileName);

    public String getFileDesc();
    public void setFileDesc(String fileDesc);

    public byte[] getFileData();
    public void setFileData(byte[] fileData);


 }
