package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add a view root to a composite view configuration.
 */
public class AddViewRoot extends ChangeToAdd {

  /**
   * The add, delete and modify changes for a root all share this object type.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewRoot";
  }
}
