package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * <p>
 * Data Access Object Interface for the ReposObjectType data objects.
 * See {@link ReposObjectTypeDataAccessObject} and 
 * {@link ReposObjectTypeDataAccessObjectDirector} for more details.
 * </p>
 *
 */
public interface ReposObjectTypeDataObject
    extends DataObject 
    {
    /**
     * Setting the key also sets the type code in the implementing class.
     */
    void setPrimaryKey(String value);
    
    String getTypeCode();
    
    Timestamp getCreateDate();
    
    String getCreator();
    
    /**
     * Creator and Description are the only values with setters. Every other field can only be
     * read.
     */
    void setCreator(String value);
    
    Timestamp getLastUpdateDate();
    
    String getUpdatedBy();
    
    String getDescription();
    
    void setDescription(String value);     
    }
