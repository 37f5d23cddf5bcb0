package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.XrefKey;

/**
 * Request to unmerge a cross reference, or the tree of records merged with it, from its base
 * object record.
 */
public class UnmergeRequest extends QuanotroObjectRequest implements SystemProvider {

    /**
     * Fixed so serialized requests stay readable.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the cross reference to unmerge. */
    private XrefKey xrefKey;

    /** Whether the records merged into the cross reference are unmerged with it. */
    private boolean treeUnmerge;

    /**
     * Creates an empty instance.
     */
    public UnmergeRequest() {
    }

    /**
     * Returns the key of the cross reference to unmerge.
     *
     * @return the key of the cross reference to unmerge
     */
    public XrefKey getXrefKey() {
        return xrefKey;
    }

    /**
     * Sets the key of the cross reference to unmerge.
     *
     * @param xrefKey
     *            the key of the cross reference to unmerge
     */
    public void setXrefKey(XrefKey xrefKey) {
        // Null is accepted and makes getSystemName return null.
        this.xrefKey = xrefKey;
    }

    /**
     * Returns whether the records merged into the cross reference are unmerged with it.
     *
     * @return whether the records merged into the cross reference are unmerged with it
     */
    public boolean isTreeUnmerge() {
        // Defaults to false, so unless set, the records merged into the cross reference are not
        // unmerged with it.
        return treeUnmerge;
    }

    /**
     * Sets whether the records merged into the cross reference are unmerged with it.
     *
     * @param treeUnmerge
     *            whether the records merged into the cross reference are unmerged with it
     */
    public void setTreeUnmerge(boolean treeUnmerge) {
        this.treeUnmerge = treeUnmerge;
    }

    /**
     * Returns the name of the system of the cross reference to unmerge.
     *
     * @return the system name, or null when there is no cross reference key
     */
    public String getSystemName() {
        // Derived from xrefKey rather than stored, so it follows any later setXrefKey; this is
        // what SystemProvider callers get.
        return xrefKey != null ? xrefKey.getSystemName() : null;
    }
}
