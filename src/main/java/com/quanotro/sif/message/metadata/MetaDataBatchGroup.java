package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a batch group.
 */
public class MetaDataBatchGroup extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Descriptions of the batch jobs of the group. */
    private List<String> batchItems = new ArrayList<String>();

    /**
     * Creates an empty batch group metadata.
     */
    public MetaDataBatchGroup() {
    }

    /**
     * Returns the descriptions of the batch jobs of the group.
     *
     * @return the descriptions of the batch jobs of the group
     */
    public List<String> getBatchItems() {
        // Returns the live list, not a copy, so changes made through it change this object.
        return batchItems;
    }

    /**
     * Sets the descriptions of the batch jobs of the group.
     *
     * @param batchItems the descriptions of the batch jobs of the group
     */
    public void setBatchItems(List<String> batchItems) {
        // Keeps the given reference as it is. After passing null, addBatchItem throws
        // NullPointerException.
        this.batchItems = batchItems;
    }

    /**
     * Adds a batch job description to the descriptions of the batch jobs of the group.
     *
     * @param value the batch job description to add
     */
    public void addBatchItem(String value) {
        batchItems.add(value);
    }
}
