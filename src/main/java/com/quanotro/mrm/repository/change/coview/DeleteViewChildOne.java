package com.quanotro.mrm.repository.change.coview;

/**
 * Delete view child of type 'one'.
 */
public class DeleteViewChildOne extends DeleteViewChild {
  /**
   * Matches the type used to add and modify a 'one' child.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewChildOne";
  }
}
