package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;

import java.util.ArrayList;

/**
 * Response to a {@link ListQuanotroObjectsRequest}: the metadata objects.
 */
public class ListQuanotroObjectsResponse extends QuanotroResponse {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The metadata objects. */
    private ArrayList<MetaDataBase> metaDataObjectList = new ArrayList<MetaDataBase>();

    /**
     * Creates an empty instance.
     */
    public ListQuanotroObjectsResponse() {
    }

    /**
     * Returns the metadata objects.
     *
     * @return the metadata objects
     */
    public ArrayList<MetaDataBase> getMetaDataObjectList() {
        // Returns the list itself, not a copy; adding to it changes this response.
        return metaDataObjectList;
    }

    /**
     * Sets the metadata objects.
     *
     * @param metaDataObjectList
     *            the metadata objects
     */
    public void setMetaDataObjectList(ArrayList<MetaDataBase> metaDataObjectList) {
        // Stores the reference given; null here makes the getter return null instead of the empty
        // default list.
        this.metaDataObjectList = metaDataObjectList;
    }
}
