package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete a view configuration for a composite entity.
 */
public class DeleteViewConfig extends ChangeToDelete {

  /**
   * Shares its type with the add and modify configuration changes.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewConfiguration";
  }
}
