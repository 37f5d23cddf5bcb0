/*
 * Change that deletes a view field from a composite object, identified by the object type
 * "ViewField".
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete view field from composite object.
 */
public class DeleteViewField extends ChangeToDelete {

  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewField";
  }
}
