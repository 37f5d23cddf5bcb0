package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

/**
 * Response to a {@link DescribeQuanotroObjectRequest}: one metadata object per UID.
 */
@SuppressWarnings("rawtypes")
public class DescribeQuanotroObjectResponse extends QuanotroResponse {

    /**
     * The list is raw, hence the suppressed warning; its elements have no declared type, so
     * readers must cast.
     */
    private static final long serialVersionUID = 1L;

    /** Metadata objects, one per UID. */
    private ArrayList metaDataObjectList = new ArrayList();

    /**
     * Creates an empty instance.
     */
    public DescribeQuanotroObjectResponse() {
    }

    /**
     * Returns the metadata objects, one per UID.
     *
     * @return the metadata objects, one per UID
     */
    public ArrayList getMetaDataObjectList() {
        // Returns the live list, not a copy.
        return metaDataObjectList;
    }

    /**
     * Sets the metadata objects, one per UID.
     *
     * @param metaDataObjectList the metadata objects, one per UID
     */
    public void setMetaDataObjectList(ArrayList metaDataObjectList) {
        // Takes only an ArrayList; other List types must be copied into one first.
        this.metaDataObjectList = metaDataObjectList;
    }
}
