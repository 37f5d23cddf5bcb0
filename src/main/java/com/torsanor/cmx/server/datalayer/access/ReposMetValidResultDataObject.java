/*
 * Declares the getter and setter contract for one validation result row, the type that
 * ReposMetValidResultDataAccessObjectDirector creates and loads as
 * ReposMetValidResultDataAccessObject.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * <p>
 * Data Access Object Interface for the ReposMetValidResult data objects.
 * See {@link ReposMetValidResultDataAccessObject} and 
 * {@link ReposMetValidResultDataAccessObjectDirector} for more details.
 * </p>
 *
 */
public interface ReposMetValidResultDataObject
    extends DataObject 
    {
    void setPrimaryKey(String value);
    
    String getRowId();
    
    void setRowId(String value);
    
    String getDatabaseVersion();
    
    void setDatabaseVersion(String value);
    
    Integer getDuration();
    
    void setDuration(Integer value);
    
    /**
     * The count fields and the partial-validation flag are boxed types, so a null return must be
     * checked before unboxing to int or boolean, which would otherwise throw NullPointerException.
     */
    Integer getNFatal();
    
    void setNFatal(Integer value);
    
    Integer getNCritical();
    
    void setNCritical(Integer value);
    
    Integer getNError();
    
    void setNError(Integer value);
    
    Integer getNWarning();
    
    void setNWarning(Integer value);
    
    Integer getNInfo();
    
    void setNInfo(Integer value);
    
    Boolean getPartialValidationInd();
    
    void setPartialValidationInd(Boolean value);
    
    Timestamp getCreateDate();
    
    void setCreateDate(Timestamp value);
    
    String getCreator();
    
    void setCreator(String value);    
    }
