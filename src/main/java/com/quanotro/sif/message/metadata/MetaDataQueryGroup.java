package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a query group.
 */
public class MetaDataQueryGroup extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Queries of the group ({@link MetaDataQuery}). */
    private List queries = new ArrayList();

    /**
     * Creates an empty query group metadata.
     */
    public MetaDataQueryGroup() {
    }

    /**
     * Returns the queries of the group ({@link MetaDataQuery}).
     *
     * @return the queries of the group ({@link MetaDataQuery})
     */
    public List getQueries() {
        // Returns the live raw list. Nothing here checks that its elements are MetaDataQuery, so
        // readers must cast each one.
        return queries;
    }

    /**
     * Sets the queries of the group ({@link MetaDataQuery}).
     *
     * @param queries the queries of the group ({@link MetaDataQuery})
     */
    public void setQueries(List queries) {
        this.queries = queries;
    }
}
