package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 *
 * <B>Title:</B>  ReposSifOrsConfigSchemaBlobDataObject<BR>
 * <B>Description:</B> Sif Ors Config Schema Blob
 * 
 */
public interface ReposSifOrsConfigSchemaBlobDataObject
        extends DataObject 
            {


  /**
   * The key is the row id of C_REPOS_SIF_ORS_CONFIG; in the shown implementation, setting it also
   * replaces the value returned by getRowId.
   */
  public void setPrimaryKey(String primaryKey);


    /**
     * Returns the database identifier for the C_REPOS_SIF_ORS_CONFIG table<br>
     */
    public String getRowId();
    /**
     * Returns the Date the record was inserted into the database.
     */
    public Timestamp getCreateDate();

    /**
     * Returns the creator
     */
    public String getCreator();
  /**
        * Sets the creator
     * @param value the new value for creator
     */
    public void setCreator(String value);

    /**
     * Returns the Date the record was last modified in the database.
     */
    public Timestamp getLastUpdateDate();

    /**
     * Returns the updated_by
     */
    public String getUpdatedBy();

    /** 
     * Returns the schema_file
     */
    public byte[] getSchemaFile();
    /** 
     * Sets the schema_file
     * @param value the new value for schema_file
     */
    public void setSchemaFile(byte[] value);

    /** 
     * Returns the generated_object_type
     */
    public String getGeneratedObjectType();
    /** 
     * Sets the generated_object_type
     * @param value the new value for generated_object_type
     */
    public void setGeneratedObjectType(String value);

}
