package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * ModifyResourceGroup is the change object that modifies a single resource group in the repository<br>
 * 
 * 
 */
public class ModifyResourceGroup extends ChangeToModify {

  public String getObjectType() {
    return "SamResourceGroup";
  }
}
