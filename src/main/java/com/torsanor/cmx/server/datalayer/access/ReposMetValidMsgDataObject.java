/*
 * Declares the getter and setter contract for one validation message row, which
 * ReposMetValidMsgDataAccessObjectDirector creates and loads as ReposMetValidMsgDataAccessObject.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * <p>
 * Data Access Object Interface for the ReposMetValidMsg data objects.
 * See {@link ReposMetValidMsgDataAccessObject} and 
 * {@link ReposMetValidMsgDataAccessObjectDirector} for more details.
 * </p>
 *
 */
public interface ReposMetValidMsgDataObject
    extends DataObject 
    {
    void setPrimaryKey(String value);
    
    String getRowId();
    
    void setRowId(String value);
    
    /**
     * Numeric fields are boxed Integer values, so a getter may return null, and unboxing that
     * directly to int would throw NullPointerException.
     */
    Integer getSeq();
    
    void setSeq(Integer value);
    
    String getErrorId();
    
    void setErrorId(String value);
    
    Integer getLevel();
    
    void setLevel(Integer value);
    
    String getParameters();
    
    void setParameters(String value);
    
    String getMessage();
    
    void setMessage(String value);
    
    Integer getRepairIndicator();
    
    void setRepairIndicator(Integer value);
    
    String getRepairFailMessage();
    
    void setRepairFailMessage(String value);
    
    Timestamp getCreateDate();
    
    void setCreateDate(Timestamp value);
    
    String getCreator();
    
    void setCreator(String value);    
    }
