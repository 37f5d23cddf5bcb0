/*
 * Describes a change that adds a security role. It carries the role name as the name property and
 * a list of resource privileges that the add-role execution turns into privilege rows.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * AddRole is the change object that adds a role to the repository<br>
 * 
 * 
 */
public class AddRole extends ChangeToAdd implements RoleChange {

  /**
   * Starts as an empty array, so a change with no privileges set yields an empty loop rather than
   * null.
   */
  private ResourcePrivileges[] resources = new ResourcePrivileges[] {};

  public String getObjectType() {
    return "SamRole";
  }

  public Property[] getProperties() {
    Property props[] = super.getProperties();
    // Overwrites any name in the inherited properties with this change's object name.
    props = PropertyUtil.setValue(props, "name", this.getObjectName());
    return props;
  }

  public ResourcePrivileges[] getResources() {
    return resources;
  }

  public void setResources(ResourcePrivileges[] resources) {
    this.resources = resources;
  }
}
