package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataOrs;

import java.util.ArrayList;

/**
 * Response to a {@link GetOrsListRequest}: the ORS databases.
 */
public class GetOrsListResponse extends QuanotroResponse {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The ORS databases. */
    private ArrayList<MetaDataOrs> orsList = new ArrayList<MetaDataOrs>();

    /**
     * Creates an empty instance.
     */
    public GetOrsListResponse() {
    }

    /**
     * Returns the ORS databases.
     *
     * @return the ORS databases
     */
    public ArrayList<MetaDataOrs> getOrsList() {
        // Returns the stored list itself, which starts empty rather than null.
        return orsList;
    }

    /**
     * Sets the ORS databases.
     *
     * @param orsList
     *            the ORS databases
     */
    public void setOrsList(ArrayList<MetaDataOrs> orsList) {
        this.orsList = orsList;
    }
}
