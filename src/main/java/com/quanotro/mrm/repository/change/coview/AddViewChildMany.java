/*
 * Change that adds a view child of object type "ViewChildMany" to a view node.
 */
package com.quanotro.mrm.repository.change.coview;

/**
 * Add view child many.
 */
public class AddViewChildMany extends AddViewChild {

  private static final long serialVersionUID = 1L;

  @Override
  public String getObjectType() {
    return "ViewChildMany";
  }
}
