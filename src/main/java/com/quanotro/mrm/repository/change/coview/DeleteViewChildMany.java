package com.quanotro.mrm.repository.change.coview;

/**
 * Delete view child of type 'many'.
 */
public class DeleteViewChildMany extends DeleteViewChild {

  /**
   * Matches the type used to add and modify a 'many' child.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewChildMany";
  }
}
