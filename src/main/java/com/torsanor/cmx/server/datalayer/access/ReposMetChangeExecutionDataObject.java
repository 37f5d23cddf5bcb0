/*
 * Declares typed access to one change-execution record's columns (row id, creation time, creator,
 * duration, status code, error text, rollback strategy) on top of DataObject.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMetChangeExecutionDataObject extends DataObject {
    /**
     * In the implementation, setPrimaryKey also overwrites the row id without marking a change,
     * whereas setRowId marks the object changed and updates the key.
     */
    void setPrimaryKey(String primaryKey);

    String getRowId();
    void setRowId(String value);
    
    Timestamp getCreateDate();
    void setCreateDate(Timestamp value);
    
    String getCreator();
    void setCreator(String value);
    
    Integer getDuration();
    void setDuration(Integer value);
    
    Integer getExecutionStatusCode();
    void setExecutionStatusCode(Integer value);
    
    String getErrorDescription();
    void setErrorDescription(String value);
    
    Integer getRollbackStrategy();
    void setRollbackStrategy(Integer value);
    
}
