/*
 * Declares the client blob object's accessors: every column can be read, but only the creator,
 * client jar and generated object type have setters, and the key is set through setPrimaryKey.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposSifOrsConfigClientBlobDataObject
  extends DataObject
{
  public void setPrimaryKey( String attribute );
  public String getRowId();
  public Timestamp getCreateDate();
  public String getCreator();
  public void setCreator( String attribute );
  public Timestamp getLastUpdateDate();
  public String getUpdatedBy();
  public byte[] getClientJar();
  public void setClientJar( byte[] attribute );
  public String getGeneratedObjectType();
  public void setGeneratedObjectType( String attribute );
}
