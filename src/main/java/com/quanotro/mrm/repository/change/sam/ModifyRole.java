package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * ModifyRole is the change object that modifies a role in the repository<br>
 */
public class ModifyRole extends ChangeToModify implements RoleChange {

  /**
   * Starts as an empty array so execution can iterate it without a null check when no resources
   * were supplied.
   */
  private ResourcePrivileges[] resources = new ResourcePrivileges[] {};

  public String getObjectType() {
    return "SamRole";
  }

  public ResourcePrivileges[] getResources() {
    return resources;
  }

  public void setResources(ResourcePrivileges[] resources) {
    this.resources = resources;
  }
}
