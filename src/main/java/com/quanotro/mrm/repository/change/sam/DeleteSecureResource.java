package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * DeleteSecureResource is the change object that deletes a single resource from the repository<br>
 * 
 * 
 */
public class DeleteSecureResource extends ChangeToDelete {

  public String getObjectType() {
    return "SamResource";
  }
}
