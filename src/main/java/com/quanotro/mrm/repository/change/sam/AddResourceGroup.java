package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;

/**
 * AddResourceGroup is the change object that adds a resource group to the repository<br>
 * 
 * 
 */
public class AddResourceGroup extends ChangeToAdd {

  /**
   * The object type string selects the introspection type used to build the proxy; it must match
   * the name used by the modify and delete changes for resource groups.
   */
  public String getObjectType() {
    return "SamResourceGroup";
  }

  public Property[] getProperties() {
    return getPropertiesForAdd("name", this.getObjectName());
  }
}
