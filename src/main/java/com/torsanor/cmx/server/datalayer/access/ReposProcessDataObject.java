/*
 * Declares the accessors for a process repository record: the row id, create date, last-update
 * date and updated-by fields can only be read, while the creator, name, description, process group
 * row id, sequence and help URL can be both read and set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposProcessDataObject extends DataObject {

  public void setPrimaryKey(String newPrimaryKey);

  public String getRowId();

  public Timestamp getCreateDate();

  public String getCreator();

  public void setCreator(String newCreator);

  public Timestamp getLastUpdateDate();

  public String getUpdatedBy();

  public String getDisplayName();

  public void setDisplayName(String newDisplayName);

  public String getDescription();

  public void setDescription(String newDescription);

  public String getProcessGroupRowId();

  public void setProcessGroupRowId(String newProcessGroupRowId);

  public Integer getSequence();

  public void setSequence(Integer newSequence);

  public String getHelpUrl();

  public void setHelpUrl(String newHelpUrl);

}
