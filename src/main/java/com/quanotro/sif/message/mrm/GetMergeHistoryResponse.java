package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.MergeHistoryNode;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link GetMergeHistoryRequest}: the tree of the records merged into the record.
 */
public class GetMergeHistoryResponse extends QuanotroResponse {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The root of the merge history tree. */
    private MergeHistoryNode historyTree;

    /**
     * Creates an empty instance.
     */
    public GetMergeHistoryResponse() {
    }

    /**
     * Returns the root of the merge history tree.
     *
     * @return the root of the merge history tree
     */
    public MergeHistoryNode getHistoryTree() {
        // Null until set. Only the root is held, and the rest of the tree hangs off it.
        return historyTree;
    }

    /**
     * Sets the root of the merge history tree.
     *
     * @param historyTree
     *            the root of the merge history tree
     */
    public void setHistoryTree(MergeHistoryNode historyTree) {
        this.historyTree = historyTree;
    }
}
