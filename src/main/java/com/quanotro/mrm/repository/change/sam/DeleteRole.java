package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * DeleteRole is the change object that deletes a role from the repository<br>
 * 
 * 
 */
public class DeleteRole extends ChangeToDelete implements RoleChange {

  public String getObjectType() {
    return "SamRole";
  }

  // dummy implementations to satisfy RoleChange interface
  // not used for delete
  public ResourcePrivileges[] getResources() {
    // Returns a new empty array each time so callers iterating resources see nothing to process
    // for a delete.
    return new ResourcePrivileges[] {};
  }

  public void setResources(ResourcePrivileges[] resources) {
  }
}
