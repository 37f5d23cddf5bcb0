package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Base change for ordering the elements of a view node. The id names the view node; the items are
 * the names of its elements, comma-separated, in the wanted order.
 */
public abstract class OrderViewItem extends BasicChange {

  private static final long serialVersionUID = 1L;

  /**
   * Comma-separated element names without surrounding spaces; null leaves the order unchanged.
   */
  private String items;

  /**
   * Returns the element names in the wanted order.
   *
   * @return comma-separated element names, or null when none are set.
   */
  public String getItems() {
    return items;
  }

  /**
   * Sets the element names in the wanted order.
   *
   * @param items comma-separated element names.
   */
  public void setItems(final String items) {
    // Stored as given, with no trimming or splitting, so callers must remove the spaces around
    // names. The default stays null until this is called.
    this.items = items;
  }
}
