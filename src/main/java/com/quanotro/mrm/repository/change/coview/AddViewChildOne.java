/*
 * Change that adds a view child whose object type is "ViewChildOne".
 */
package com.quanotro.mrm.repository.change.coview;

/**
 * Add view one child.
 */
public class AddViewChildOne extends AddViewChild {

  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewChildOne";
  }
}
