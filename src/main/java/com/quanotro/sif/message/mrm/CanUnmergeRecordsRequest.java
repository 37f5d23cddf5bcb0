package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.XrefKey;

/**
 * Request to check whether a cross-reference record can be unmerged from its base object
 * record. The system of the request is that of the cross-reference key.
 */
public class CanUnmergeRecordsRequest extends QuanotroObjectRequest implements SystemProvider {

    private static final long serialVersionUID = 1L;

    /** Key of the cross-reference record. */
    private XrefKey xrefKey;

    /** Flag to check the whole merge tree under the record. */
    private boolean treeUnmerge;

    /**
     * Creates an empty instance.
     */
    public CanUnmergeRecordsRequest() {
    }

    /**
     * Returns the key of the cross-reference record.
     *
     * @return the key of the cross-reference record
     */
    public XrefKey getXrefKey() {
        return xrefKey;
    }

    /**
     * Sets the key of the cross-reference record.
     *
     * @param xrefKey the key of the cross-reference record
     */
    public void setXrefKey(XrefKey xrefKey) {
        this.xrefKey = xrefKey;
    }

    /**
     * Returns the flag to check the whole merge tree under the record.
     *
     * @return the flag to check the whole merge tree under the record
     */
    public boolean getTreeUnmerge() {
        // Named get rather than is; by JavaBeans rules the property is still "treeUnmerge", so
        // renaming either accessor can change what bean-based tools see.
        return treeUnmerge;
    }

    /**
     * Sets the flag to check the whole merge tree under the record.
     *
     * @param treeUnmerge the flag to check the whole merge tree under the record
     */
    public void setTreeUnmerge(boolean treeUnmerge) {
        this.treeUnmerge = treeUnmerge;
    }

    /**
     * Returns the name of the system of the cross-reference key.
     *
     * @return the system name, or null when there is no key
     */
    public String getSystemName() {
        // The system is derived from the key rather than stored, so setting a key with another
        // system also changes the system of the request.
        return xrefKey != null ? xrefKey.getSystemName() : null;
    }
}
