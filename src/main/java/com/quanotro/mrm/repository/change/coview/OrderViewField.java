package com.quanotro.mrm.repository.change.coview;

/**
 * Reorders the fields of a view node.
 * <p>
 * Related to {@link OrderViewFieldExecution} see at that class also.
 */
public class OrderViewField extends OrderViewItem {

  /**
   * Shares the root type with the child ordering change even though it applies to any view node.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewRoot";
  }
}
