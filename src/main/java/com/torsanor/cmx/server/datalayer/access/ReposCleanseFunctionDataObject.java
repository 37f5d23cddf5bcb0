/*
 * Declares the fields of a cleanse function record: its own row id, its library's row id, name,
 * description, type code, source and target regexp strings, and audit values. Create date, last
 * update date and updated-by have getters only, so this interface cannot set them; creator can be
 * set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposCleanseFunctionDataObject extends DataObject
{
    public void setPrimaryKey(String value);

    public String getRowid();


    public void setRowid(String value);

    public String getLibraryRowid();


    public void setLibraryRowid(String value);

    public String getName();


    public void setName(String value);

    public String getDescription();


    public void setDescription(String value);

    public String getTypeCode();


    public void setTypeCode(String value);

    public String getSourceRegexp();


    public void setSourceRegexp(String value);

    public String getTargetRegexp();


    public void setTargetRegexp(String value);

    public Timestamp getCreateDate();


    public String getCreator();


    public void setCreator(String value);

    public Timestamp getLastUpdateDate();


    public String getUpdatedBy();
}
