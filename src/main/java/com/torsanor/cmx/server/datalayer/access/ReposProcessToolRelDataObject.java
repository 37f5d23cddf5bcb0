/*
 * Defines how callers see a process-tool relation row: getters for all ten columns, with setters
 * only for the creator, sequence, step name, description and prompt. Both row ids, the two dates
 * and the updated-by value are read-only through this type.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposProcessToolRelDataObject extends DataObject {


    /**
     * Setting the key also sets the process row id in the implementing class shown here.
     */
    public void setPrimaryKey(String aValue);


    public String getRowId();


    public String getRowIdTool();


    public Timestamp getCreateDate();


    public String getCreator();


    public void setCreator(String aValue);


    public Timestamp getLastUpdateDate();


    public String getUpdatedBy();


    public Integer getSequence();


    public void setSequence(Integer aValue);


    public String getDisplayName();


    public void setDisplayName(String aValue);


    public String getDescription();


    public void setDescription(String aValue);


    public String getPrompt();


    public void setPrompt(String aValue);


}
