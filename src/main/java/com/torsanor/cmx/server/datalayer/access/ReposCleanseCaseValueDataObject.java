/*
 * Declares the accessors for a cleanse case value: a function row id, a case value, a graph row
 * id, an integer default value indicator and audit fields. Only the creator among the audit fields
 * has a setter here; create date, last update date and updater can only be read.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposCleanseCaseValueDataObject extends DataObject {
    public void setPrimaryKey(String primaryKey);

    public String getFunctionRowid();

    public void setFunctionRowid(String value);

    public String getCaseValue();

    public void setCaseValue(String value);

    public String getGraphRowid();

    public void setGraphRowid(String value);

    public Integer getDefaultValueIndicator();

    public void setDefaultValueIndicator(Integer value);

    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();
}
