package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 *
 * <B>Title:</B>  ReposSifOrsConfigDataObject<BR>
 * <B>Description:</B> Sif Ors Config
 * 
 */
public interface ReposSifOrsConfigDataObject
        extends DataObject 
            {


  /**
   * The key is the row id of C_REPOS_SIF_ORS_CONFIG; implementations are expected to keep the row
   * id and the primary key the same value.
   */
  public void setPrimaryKey(String primaryKey);

    /**
     * Returns the java_name
     */
    public String getJavaName();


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
     * Returns the logical_name
     */
    public String getLogicalName();
    /** 
     * Sets the logical_name
     * @param value the new value for logical_name
     */
    public void setLogicalName(String value);


    /** 
     * Sets the java_name
     * @param value the new value for java_name
     */
    public void setJavaName(String value);

    /** 
     * Returns the previous_java_name
     */
    public String getPreviousJavaName();

    /** 
     * Sets the previous_java_name
     * @param value the new value for previous_java_name
     */
    public void setPreviousJavaName(String value);
    /** 
     * Returns the generated_date
     */
    public Timestamp getGeneratedDate();
    /** 
     * Sets the generated_date
     * @param value the new value for generated_date
     */
    public void setGeneratedDate(Timestamp value);
    /** 
     * Returns the generated_indicator
     */
    public Boolean getGeneratedIndicator();
    /** 
     * Sets the generated_indicator
     * @param value the new value for generated_indicator
     */
    public void setGeneratedIndicator(Boolean value);
    /** 
     * Returns the generated_object_type
     */
    public String getGeneratedObjectType();
    /** 
     * Sets the generated_object_type
     * @param value the new value for generated_object_type
     */
    public void setGeneratedObjectType(String value);
    /** 
     * Returns the version_id
     */
    public String getVersionId();
    /** 
     * Sets the version_id
     * @param value the new value for version_id
     */
    public void setVersionId(String value);


}
