package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete a view node root from composite entity.
 */
public class DeleteViewRoot extends ChangeToDelete {

  /**
   * Shares its type with the add and modify root changes.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewRoot";
  }
}
