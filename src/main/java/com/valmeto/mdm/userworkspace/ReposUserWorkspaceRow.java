/*
 * Maps one row of the C_REPOS_USER_WORKSPACE table onto typed getters and setters over the generic
 * column store inherited from RowWithSystemColumns. Workspace data is never stored as null: a null
 * byte array is written as the bytes of an empty string and is read back as null.
 */
package com.valmeto.mdm.userworkspace;

import com.valmeto.mdm.boc.RowWithSystemColumns;

import java.util.Arrays;

public class ReposUserWorkspaceRow extends RowWithSystemColumns {

  private static final long serialVersionUID = 1L;

  public ReposUserWorkspaceRow() {
    super();
    setTableName("C_REPOS_USER_WORKSPACE");
  }
  
  public String getUsername() {
    return (String)get("USER_NAME");
  }
  
  public void setUsername(String username) {
    set("USER_NAME", username);
  }
  
  public String getWorkspaceType() {
    return (String)get("WORKSPACE_TYPE");
  }
  
  public void setWorkspaceType(String workspaceType) {
    set("WORKSPACE_TYPE", workspaceType);
  }
  
  public byte[] getWorkspaceData() {
    byte[] workspaceData = (byte[])get("WORKSPACE_DATA");
    // Arrays.equals compares contents, so the empty array stored in place of null reads back as
    // null; a payload that really is empty also reads back as null.
    if ( (Arrays.equals(workspaceDataAsNull(), workspaceData)) )
      return null;
    else {
      return workspaceData;
    }
  }
  
  public void setWorkspaceData(byte[] data) {
    if (data == null) {
      set("WORKSPACE_DATA", workspaceDataAsNull());
    } else {
      set("WORKSPACE_DATA", data);
    }
  }
  
  private byte[] workspaceDataAsNull() {
    return "".getBytes();
  }
  
  public String getWorkspaceOperation() {
    return (String)get("WORKSPACE_OPERATION");
  }
  
  public void setWorkspaceOperation(String workspaceOperation) {
    set("WORKSPACE_OPERATION", workspaceOperation);
  }
}
