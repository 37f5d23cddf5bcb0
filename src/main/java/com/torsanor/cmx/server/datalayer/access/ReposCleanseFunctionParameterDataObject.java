package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/** The function parameters that is needed to use to configure a function. */
public interface ReposCleanseFunctionParameterDataObject extends DataObject {
    /**
     * Set the primary key of the <code>C_REPOS_CL_PARAM</code> data object that this object should
     * represent.
     * 
     * @param primaryKey the object's primary key.
     */
    void setPrimaryKey(String primaryKey);

    /**
     * The row id of this parameter in C_REPOS_CL_PARAM.
     */
    String getRowid();

    void setRowid(String rowid);

    /**
     * Row id of the cleanse function this parameter belongs to.
     */
    String getFunctionRowid();

    void setFunctionRowid(String functionrowid);

    String getTypeCode();

    void setTypeCode(String typecode);

    String getName();

    void setName(String name);

    /**
     * Boxed, so null is possible when the column holds no value.
     */
    Integer getInputIndicator();

    void setInputIndicator(Integer inputindicator);

    String getDescription();

    void setDescription(String description);

    /**
     * Boxed sequence number; null when the column holds no value.
     */
    Integer getSequenceNumber();

    void setSequenceNumber(Integer sequencenumber);

    /**
     * Create and update details come with getters only; only the creator can be set here.
     */
    Timestamp getCreateDate();

    String getCreator();

    void setCreator(String creator);

    Timestamp getLastUpdateDate();

    String getUpdatedBy();

}
