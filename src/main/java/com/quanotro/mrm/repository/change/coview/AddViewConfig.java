package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add a view configuration. A view configuration is for a composite object.
 */
public class AddViewConfig extends ChangeToAdd {

  /**
   * The add, delete and modify changes for the configuration all share this object type.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewConfiguration";
  }
}
