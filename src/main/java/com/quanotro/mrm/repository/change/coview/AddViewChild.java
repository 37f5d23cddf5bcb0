package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add a view child - one or many - to a view node.
 */
abstract class AddViewChild extends ChangeToAdd {
  /**
   * Only the concrete subclasses name the object type, so the add execution can build a 'one' or a
   * 'many' child.
   */
  private static final long serialVersionUID = 1L;
}
