package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A node of the merge history tree of a record: the record and the records that were merged into
 * it.
 */
public class MergeHistoryNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The rowid of the record. */
    private String rowid;

    /** The date the record was merged into its parent. */
    private Date mergeDate;

    /** The records that were merged into this one. */
    private List<MergeHistoryNode> childNodes = new ArrayList<MergeHistoryNode>();

    /**
     * Creates an empty instance.
     */
    public MergeHistoryNode() {
    }

    /**
     * Returns the rowid of the record.
     *
     * @return the rowid of the record
     */
    public String getRowid() {
        return rowid;
    }

    /**
     * Sets the rowid of the record.
     *
     * @param rowid
     *            the rowid of the record
     */
    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    /**
     * Returns the date the record was merged into its parent.
     *
     * @return the date the record was merged into its parent
     */
    public Date getMergeDate() {
        // Returns the stored Date, which is mutable; changing it changes this node.
        return mergeDate;
    }

    /**
     * Sets the date the record was merged into its parent.
     *
     * @param mergeDate
     *            the date the record was merged into its parent
     */
    public void setMergeDate(Date mergeDate) {
        this.mergeDate = mergeDate;
    }

    /**
     * Returns the records that were merged into this one.
     *
     * @return the records that were merged into this one
     */
    public List<MergeHistoryNode> getChildNodes() {
        // Returns the live list; nodes added to it become children without going through
        // addChildNode.
        return childNodes;
    }

    /**
     * Sets the records that were merged into this one.
     *
     * @param childNodes
     *            the records that were merged into this one
     */
    public void setChildNodes(List<MergeHistoryNode> childNodes) {
        // A null here makes addChildNode throw NullPointerException, and an unmodifiable list
        // makes it throw UnsupportedOperationException.
        this.childNodes = childNodes;
    }

    /**
     * Adds a record that was merged into this one.
     *
     * @param childNode
     *            the node of the merged record
     */
    public void addChildNode(MergeHistoryNode childNode) {
        // Neither duplicates nor cycles are rejected. A node added under itself or under one of
        // its own children makes a recursive walk of the tree never end.
        childNodes.add(childNode);
    }
}
