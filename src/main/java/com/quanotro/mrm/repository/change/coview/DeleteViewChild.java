package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete abstract view child: one or many. See {@link DeleteViewChildMany} and {@link DeleteViewChildOne}.
 */
abstract class DeleteViewChild extends ChangeToDelete {
  /**
   * Only the subclasses name the object type; both kinds of child are deleted in the same way.
   */
  private static final long serialVersionUID = 1L;
}
