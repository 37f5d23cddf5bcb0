package com.quanotro.mrm.repository.change.coview;

/**
 * Reorders the children of a view node.
 */
public class OrderViewChild extends OrderViewItem {

  private static final long serialVersionUID = 1L;

  /**
   * Returns the root type even though the change reorders the children of any view node.
   */
  @Override
  public String getObjectType() {
    return "ViewRoot";
  }

}
