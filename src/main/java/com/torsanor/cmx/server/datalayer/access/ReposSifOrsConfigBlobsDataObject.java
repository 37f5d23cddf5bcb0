/*
 * Declares the contract for one repository config record: read-only audit fields, logical and Java
 * names plus the previous Java name, a generation time and flag, four binary payloads held as byte
 * arrays, and object type and version strings.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * An object class that represents a ReposSifOrsConfigBlobs in the Repository Subsystem in the database.
 */
public interface ReposSifOrsConfigBlobsDataObject extends DataObject
{
  /**
   * The key can be set through this interface, but the row id can only be read.
   */
  public void setPrimaryKey(String value);
  public String getRowId();

  /**
   * Create date, last update date and updater have no setters here; only the creator can be set.
   */
  public java.sql.Timestamp getCreateDate();

  public String getCreator();

  public void setCreator(String value);

  public java.sql.Timestamp getLastUpdateDate();

  public String getUpdatedBy();

  public String getLogicalName();

  public void setLogicalName(String value);

  public String getJavaName();

  public void setJavaName(String value);

  public String getPreviousJavaName();

  public void setPreviousJavaName(String value);

  public java.sql.Timestamp getGeneratedDate();

  public void setGeneratedDate(java.sql.Timestamp value);

  /**
   * This is a Boolean wrapper, so callers must allow for null as well as true and false.
   */
  public Boolean getGeneratedIndicator();

  public void setGeneratedIndicator(Boolean value);

  public byte[] getServerJar();

  public void setServerJar(byte[] value);

  public byte[] getClientJar();

  public void setClientJar(byte[] value);

  public byte[] getMappingFile();

  public void setMappingFile(byte[] value);

  public byte[] getSchemaFile();

  public void setSchemaFile(byte[] value);

  public String getGeneratedObjectType();

  public void setGeneratedObjectType(String value);

  public String getVersionId();

  public void setVersionId(String value);

}
