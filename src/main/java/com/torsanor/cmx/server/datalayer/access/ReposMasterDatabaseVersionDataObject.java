package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Row data structure interface for the C_REPOS_DB_RELEASE table representing
 * the ReposMasterDatabaseVersionDataObject object.
 */
public interface ReposMasterDatabaseVersionDataObject extends DataObject
    {
    /**
    		Gets the value of the "RELEASE_BUILD_NO" attribute.		
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getDatabaseVersion();
    /**
    		Sets the value of the "RELEASE_BUILD_NO" attribute.		
    * @param value 	The value of the column for this row.
    */
    public void setDatabaseVersion(String value);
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
