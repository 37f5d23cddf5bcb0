package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Base change for ordering the elements of a BE. The id names the BE; the items are the names of
 * its elements, comma-separated, in the wanted order.
 */
public abstract class OrderCOItem extends BasicChange {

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
    public void setItems(String items) {
        // Stored as given, with no trimming or splitting, so callers must remove the spaces around
        // names. Unlike the root CO order changes, the default is null.
        this.items = items;
    }
}
