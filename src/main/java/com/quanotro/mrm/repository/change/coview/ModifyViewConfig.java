package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify a composite view configuration. See {@link ModifyViewConfigExecution}.
 */
public class ModifyViewConfig extends ChangeToModify {

  /**
   * The modify execution hands this type to the introspector to pick the properties it may set.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewConfiguration";
  }
}
