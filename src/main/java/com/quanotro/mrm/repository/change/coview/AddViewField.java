/*
 * Change that adds a view field, identified by the object type "ViewField".
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add a view field.
 */
public class AddViewField extends ChangeToAdd {

  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewField";
  }
}
