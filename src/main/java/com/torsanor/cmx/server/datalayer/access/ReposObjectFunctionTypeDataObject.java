package com.torsanor.cmx.server.datalayer.access;

/**
 * <p>
 * Data Access Object Interface for the ReposObjectFunctionType data objects.
 * See {@link ReposObjectTypeDataAccessObject} for more details.
 * </p>
 *
 */
public interface ReposObjectFunctionTypeDataObject
    extends DataObject 
    {
    /**
     * Sets the key for the object-type row. In the implementing class this also sets the type
     * code.
     */
    void setPrimaryKey(String value);
    
    String getFunctionTypeCode();
    
    String getFunctionTypeDescription();
    
    /**
     * The sequence is exposed as a String, not a number, so it sorts and compares as text.
     */
    String getSequence(); 
    
    }
