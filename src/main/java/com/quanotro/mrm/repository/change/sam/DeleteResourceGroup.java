package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * DeleteResourceGroup is the change object that deletes a single resource group from the repository<br>
 * 
 * 
 */
public class DeleteResourceGroup extends ChangeToDelete {

  public String getObjectType() {
    return "SamResourceGroup";
  }
}
