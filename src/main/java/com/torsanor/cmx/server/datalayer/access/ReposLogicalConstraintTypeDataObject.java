package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Row data structure interface representing
 * the ReposLogicalConstraintTypeDataObject object.
 */
public interface ReposLogicalConstraintTypeDataObject extends DataObject
    {
    /**
    		Gets the logical constraint type.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getLogicalConstraintType();
    /**
    		Sets the logical constraint type.
    * @param value 	The value of the column for this row.
    */
    public void setLogicalConstraintType(String value);
    /**
    		Gets the description of the logical constraint type.
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getLogicalConstraintDesc();
    /**
    		Sets the description of the logical constraint type.
    * @param value 	The value of the column for this row.
    */
    public void setLogicalConstraintDesc(String value);
    /**
    * Get the timestamp when an object was created
    * @return The timestamp when the record was created
    */
    public Timestamp getCreateDate();
    /**
    * Get the user who created the record.
    * @return The user who created the record.
    */
    public String getCreator();
    /**
    * Set the creator of the record
    * @param value The user who created the record.
    */
    public void setCreator(String value);
    /**
    * Get the timestamp when an object was last updated
    * @return The timestamp when the record was last updated.
    */
    public Timestamp getLastUpdateDate();
    /**
    * Get the user who updated the record.
    * @return The user who updated the record.
    */
    public String getUpdatedBy();

    //
    // from the base class interface
    //

	public void setPrimaryKey(String primaryKey);
    }
